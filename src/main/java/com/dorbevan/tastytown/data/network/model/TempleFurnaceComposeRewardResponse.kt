/*
 * Serializable record of one reward entry with no logic of its own; since no property has a
 * default, decoding fails if any field is missing from the payload.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleFurnaceComposeRewardResponse(
    val rewardType: String,
    val rewardCode: String,
    val rewardName: String,
    val iconUrl: String,
    val quantity: Long,
    val foodLevel: Int,
    val inventoryContainer: String,
    val ownedCountAfter: Long,
    val discarded: Boolean,
    val discardReason: String,
)
