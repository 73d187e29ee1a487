/*
 * Holds one serializable ranking row, pairing rankNo and score with restId, playerName and
 * formationText.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleRankRowDto(
    val rankNo: Int,
    val restId: Long,
    val playerName: String,
    val score: Int,
    val formationText: String,
)
