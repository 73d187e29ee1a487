/*
 * Holds one activity's claim outcome; activityName and claimedAt fall back to null when missing
 * from the input, while every other field must be present to decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityRewardClaimResultDto(
    val activityCode: String,
    val activityName: String? = null,
    val status: String,
    val claimedAt: String? = null,
    val rewards: List<TownActivityRewardActualDto>,
    val message: String,
)
