package com.dorbevan.tastytown.ui.tasks.contract

enum class TownTaskType {
    Main,
    Side,
    Event,
}
