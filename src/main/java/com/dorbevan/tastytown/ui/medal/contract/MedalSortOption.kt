package com.dorbevan.tastytown.ui.medal.contract

/** code is the sort the list request sends. */
enum class MedalSortOption(val code: String) {
    CustomWall("CUSTOM_WALL"),
    Default("DEFAULT"),
}
