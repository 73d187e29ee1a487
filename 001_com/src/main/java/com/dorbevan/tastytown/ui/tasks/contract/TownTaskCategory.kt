package com.dorbevan.tastytown.ui.tasks.contract

enum class TownTaskCategory {
    Current,
}
