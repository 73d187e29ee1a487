/*
 * Holds one reward's display data: a numeric quantity alongside ready-made text fields.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * styleCode defaults to null, so input without that key still decodes.
 */
@Serializable
data class TownActivityRewardDisplayDto(
    val rewardType: String,
    val rewardCode: String,
    val name: String,
    val quantity: Long,
    val quantityText: String,
    val imageUrl: String,
    val validityText: String,
    val styleCode: String? = null,
)
