/*
 * Decodes one completed darts round with kotlinx.serialization, pairing the player's and the NPC's
 * aim area, hit code and score.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarDartsCompletedRoundResponse(
    val roundNo: Int,
    val npcAimArea: String,
    val playerAimArea: String,
    val playerHitPointCode: String,
    val playerScore: Int,
    val npcHitPointCode: String,
    val npcScore: Int
)
