/*
 * Serializable ranking for one period, with its id and number; rows becomes an empty list when the
 * payload omits the field.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleRankingDto(
    val periodId: Long,
    val periodNo: Long,
    val rows: List<FoodBattleRankRowDto> = emptyList()
)
