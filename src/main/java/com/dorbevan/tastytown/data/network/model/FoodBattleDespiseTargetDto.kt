/*
 * Serializable despise target carrying a restId, player name and rankNo.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleDespiseTargetDto(
    val restId: Long,
    val playerName: String,
    val rankNo: Int,
)
