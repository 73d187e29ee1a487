/*
 * Holds one champion entry for a past contest issue, with empty-string, zero and false defaults so
 * any field may be omitted.
 */
package com.dorbevan.tastytown.ui.battle.contract

/**
 * hasChampion defaults to false, and emptyText sits beside the champion fields.
 */
data class CookingContestHistoryChampionUi(
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val areaCode: String = "",
    val areaName: String = "",
    val restId: Long = 0L,
    val restName: String = "",
    val hasChampion: Boolean = false,
    val emptyText: String = ""
)
