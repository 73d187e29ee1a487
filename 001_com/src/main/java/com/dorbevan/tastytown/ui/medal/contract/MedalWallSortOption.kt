package com.dorbevan.tastytown.ui.medal.contract

enum class MedalWallSortOption {
    CustomWall,
}
