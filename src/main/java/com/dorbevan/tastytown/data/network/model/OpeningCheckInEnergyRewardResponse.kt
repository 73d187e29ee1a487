/*
 * Holds one decoded reward record (dates, status, energy, card counts and goods details) as
 * immutable values.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only iconUrl and settledTime may be missing from the input, and they take their defaults; any
 * other missing field makes decoding fail.
 */
@Serializable
data class OpeningCheckInEnergyRewardResponse(
    val businessDate: String,
    val status: String,
    val energySpent: Long,
    val earnedCards: Long,
    val maxCards: Long,
    val goodsCode: String,
    val goodsName: String,
    val iconUrl: String = "",
    val deliveryDeadline: String,
    val grantedCards: Long,
    val convertedCards: Long,
    val convertedGold: Long,
    val settledTime: String? = null
)
