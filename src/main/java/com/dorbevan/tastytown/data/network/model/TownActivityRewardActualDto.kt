/*
 * Decodes one reward record from JSON, pairing its quantity and display texts with a granted
 * quantity, grant status and message.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only the four nullable fields default to null and may be absent; any other missing key fails
 * decoding.
 */
@Serializable
data class TownActivityRewardActualDto(
    val rewardType: String,
    val rewardCode: String,
    val name: String,
    val quantity: Long,
    val quantityText: String,
    val imageUrl: String,
    val validityText: String,
    val styleCode: String? = null,
    val grantedQuantity: Long,
    val grantStatus: String,
    val grantMessage: String,
    val validityType: String? = null,
    val effectiveAt: String? = null,
    val expireAt: String? = null,
)
