package com.dorbevan.tastytown.ui.home.contract

enum class AttrKey {
    Cook,
    Fire,
    Idea,
    Luck,
    Knife,
    Flavor,
}
