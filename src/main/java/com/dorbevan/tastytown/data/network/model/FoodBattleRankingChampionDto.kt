/*
 * Serializable champion record for one ranking period, identified by periodId and periodNo, with
 * restId, championName, score and formationText.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleRankingChampionDto(
    val periodId: Long,
    val periodNo: Long,
    val restId: Long,
    val championName: String,
    val score: Int,
    val formationText: String,
)
