/*
 * Holds one progress reward decoded by kotlinx.serialization, with its text, required level, icon,
 * state and goods entries.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Fields missing from the payload decode to their defaults, so a reward without a state counts as
 * "LOCKED".
 */
@Serializable
data class RestProgressRewardResponse(
    val rewardCode: String = "",
    val rewardName: String = "",
    val rewardDesc: String = "",
    val requiredLevel: Int = 0,
    val iconUrl: String = "",
    val state: String = "LOCKED",
    val items: List<RestProgressRewardGoodsResponse> = emptyList(),
)
