/*
 * Models a decoded opening check-in response as plain data, with candidate policies and energy
 * rewards nested as their own types.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding tolerates missing keys: an absent status reads as
 * UNSIGNED, and absent rewards read as null.
 */
@Serializable
data class OpeningCheckInResponse(
    val businessDate: String = "",
    val status: String = "UNSIGNED",
    val candidates: List<OpeningCheckInPolicyResponse> = emptyList(),
    val selectedPolicyCode: String? = null,
    val expireTime: String = "",
    val energyReward: OpeningCheckInEnergyRewardResponse? = null,
    val lastEnergyReward: OpeningCheckInEnergyRewardResponse? = null,
)
