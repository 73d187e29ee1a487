package com.dorbevan.tastytown.ui.medal.contract

enum class MedalStatusFilter {
    OnWall,
    All,
}
