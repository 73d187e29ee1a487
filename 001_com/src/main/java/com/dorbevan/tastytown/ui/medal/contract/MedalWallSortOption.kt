package com.dorbevan.tastytown.ui.medal.contract

/** label names the rule in the wall sort dialog. */
enum class MedalWallSortOption(val label: String) {
    CustomWall("自定义排序"),
}
