/*
 * Holds one row's codes, icon, titles, sort number and daily status, with every field defaulting
 * to empty text, zero or false.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class ElderHallRow(
    val sceneCode: String = "",
    val targetCode: String = "",
    val npcCode: String = "",
    val iconUrl: String = "",
    val entryTitle: String = "",
    val entrySubtitle: String = "",
    val sortNo: Int = 0,
    val freeOpenToday: Boolean = false,
    val dailyStatus: String = "",
    val dailyStatusText: String = ""
)
