package com.dorbevan.tastytown.ui.active.state

enum class ActiveRewardMode {
    FixedGoods,
    RandomGoods,
}
