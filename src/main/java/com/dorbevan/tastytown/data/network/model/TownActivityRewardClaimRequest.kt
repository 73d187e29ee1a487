/*
 * Serializable request body carrying one nullable activity code whose reward is claimed.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityRewardClaimRequest(
    private val activityCode: String?
)
