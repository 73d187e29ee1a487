package com.dorbevan.tastytown.ui.home.shared.floor.contract

/** [label] names the seat for screen readers. */
enum class FloorSeatType(val label: String) {
    Cockroach("蟑螂"),
    MyCockroach("我放的蟑螂"),
    WhiteMealFriend("吃白食的好友"),
    MyWhiteMeal("我在吃白食"),
    Unopened("未开放座位"),
    Customer("顾客"),
    PickyCustomer("挑剔的顾客"),
    Empty("空座位"),
}
