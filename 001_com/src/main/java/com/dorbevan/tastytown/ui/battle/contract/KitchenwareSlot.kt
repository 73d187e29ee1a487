package com.dorbevan.tastytown.ui.battle.contract

enum class KitchenwareSlot {
    Spatula,
    Wok,
    Mind,
    Knife,
    Flavor,
}
