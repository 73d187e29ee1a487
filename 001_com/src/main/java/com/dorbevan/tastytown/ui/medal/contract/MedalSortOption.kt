package com.dorbevan.tastytown.ui.medal.contract

enum class MedalSortOption {
    CustomWall,
    Default,
}
