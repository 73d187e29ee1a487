/*
 * Carries one match summary decoded by kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only opponentRestId may be absent from the JSON, in which case it decodes to null.
 */
@Serializable
data class FoodBattlePkBriefDto(
    val matchId: Long,
    val roundNo: Int,
    val opponentName: String,
    val outcome: String,
    val opponentRestId: Long? = null,
)
