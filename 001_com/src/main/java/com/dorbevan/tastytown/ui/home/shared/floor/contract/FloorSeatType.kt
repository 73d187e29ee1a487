package com.dorbevan.tastytown.ui.home.shared.floor.contract

enum class FloorSeatType {
    Cockroach,
    MyCockroach,
    WhiteMealFriend,
    MyWhiteMeal,
    Unopened,
    Customer,
    PickyCustomer,
    Empty,
}
