/*
 * Request body holding one medalCode, which kotlinx.serialization still encodes even though the
 * property is private.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantGoldHonorBadgeRewardClaimRequest(
    private val medalCode: String,
)
