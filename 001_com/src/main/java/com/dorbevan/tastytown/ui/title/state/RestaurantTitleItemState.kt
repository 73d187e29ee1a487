package com.dorbevan.tastytown.ui.title.state

enum class RestaurantTitleItemState {
    VALID,
    EQUIPPED,
}
