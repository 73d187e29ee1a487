/*
 * Immutable display row for one area's previous champion, with avatar, frame, area, restaurant, a
 * hasChampion flag and emptyText.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class CookingContestLastChampionUi(
    val avatarUrl: String,
    val avatarFrameUrl: String,
    val areaCode: String,
    val areaName: String,
    val restId: Long,
    val restName: String,
    val hasChampion: Boolean,
    val emptyText: String,
)
