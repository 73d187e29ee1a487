/*
 * Serializable request body carrying a nullable list of activity codes to claim.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityRewardClaimAllRequest(
    private val activityCodes: List<String>?
)
