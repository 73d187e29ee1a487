/*
 * Holds the current player's immutable lobby profile, plus a quick challenge target whose id stays
 * null when none is set.
 */
package com.dorbevan.tastytown.ui.battle.state

/**
 * Numeric fields default to 0 and text fields to empty, except chefBattleTitleStyleCode, which
 * defaults to CLASSIC.
 */
data class BattleLobbyMyProfileUi(
    val quickTargetRestId: Long? = null,
    val quickTargetName: String = "",
    val quickChallengeAvailable: Boolean = false,
    val quickChallengeDisabledReason: String = "",
    val quickTargetRank: Int = 0,
    val quickTargetRankVersion: Long = 0L,
    val myRank: Int = 0,
    val areaCode: String = "",
    val areaName: String = "",
    val chefBattleTitleName: String = "",
    val chefBattleTitleStyleCode: String = "CLASSIC",
    val prestige: Int = 0,
    val prestigeText: String = "",
    val winStreak: Int = 0,
    val signatureDishText: String = "",
    val signatureDishIconUrl: String = ""
)
