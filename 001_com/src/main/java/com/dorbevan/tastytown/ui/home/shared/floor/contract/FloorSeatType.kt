package com.dorbevan.tastytown.ui.home.shared.floor.contract

enum class FloorSeatType { Unopened, Empty, Customer, PickyCustomer, MyWhiteMeal, WhiteMealFriend, Cockroach, MyCockroach }
