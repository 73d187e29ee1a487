/*
 * Holds immutable challenge fields with no defaults, so callers must supply every value.
 */
package com.dorbevan.tastytown.ui.battle.state

data class BattleLobbyTokenChallengeUi(
    val targetRestId: Long,
    val targetRankNo: Int,
    val targetRankVersion: Long,
    val challengeType: String,
    val opponentName: String
)
