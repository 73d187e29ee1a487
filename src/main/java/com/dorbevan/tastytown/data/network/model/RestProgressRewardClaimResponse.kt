/*
 * Serializable data holder for a reward-claim response, with a message, code, button state and
 * gift items.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so JSON missing any key still decodes, with buttonState falling back
 * to "Claimed".
 */
@Serializable
data class RestProgressRewardClaimResponse(
    val message: String = "",
    val rewardCode: String = "",
    val buttonState: String = "Claimed",
    val items: List<RestProgressRewardGiftItemResponse> = emptyList()
)
