/*
 * Serializable request body carrying the code of one progress reward to claim.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestProgressRewardClaimRequest(
    val rewardCode: String,
)
