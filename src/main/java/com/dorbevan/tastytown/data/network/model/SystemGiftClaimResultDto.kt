/*
 * Describes one gift claim's outcome: a success flag with its message, the claim number, the
 * rewards, and a campaign description that may be null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SystemGiftClaimResultDto(
    val configId: Long,
    val campaignName: String,
    val description: TownTextContentDto?,
    val claimNo: String,
    val success: Boolean,
    val message: String,
    val rewards: List<SystemGiftRewardDto>,
)
