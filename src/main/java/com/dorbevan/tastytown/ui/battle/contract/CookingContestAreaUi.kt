/*
 * Display state for a cooking contest area; both texts default to empty strings.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class CookingContestAreaUi(
    val areaName: String = "",
    val levelRangeText: String = ""
)
