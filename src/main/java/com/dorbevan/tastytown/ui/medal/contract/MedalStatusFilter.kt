package com.dorbevan.tastytown.ui.medal.contract

/** code is the status filter the list request sends. */
enum class MedalStatusFilter(val code: String) {
    OnWall("ON_WALL"),
    All("ALL"),
}
