/*
 * Carries one reward entry, decoded from a network response with kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * If foodLevel, discarded or discardReason are missing from the input, they take their defaults;
 * every other field must be present.
 */
@Serializable
data class BarRpsRewardResponse(
    val rewardType: String,
    val name: String,
    val foodLevel: Int? = null,
    val quantity: Long,
    val iconId: Long,
    val imageUrl: String,
    val discarded: Boolean = false,
    val discardReason: String = ""
)
