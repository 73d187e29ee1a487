package com.dorbevan.tastytown.ui.medal.contract

/** code is the sort mode the wall order sends and reads; label names the rule in the wall sort dialog. */
enum class MedalWallSortOption(val code: String, val label: String) {
    CustomWall("CUSTOM_WALL", "自定义排序"),
}
