/*
 * Carries the outcome of one gift claim to the UI: a success flag and message beside the rewards,
 * with a description that may be null.
 */
package com.dorbevan.tastytown.ui.systemgift.contract

import com.dorbevan.tastytown.data.network.model.TownTextContentDto

data class SystemGiftClaimResultUi(
    val configId: Long,
    val campaignName: String,
    val description: TownTextContentDto?,
    val claimNo: String,
    val success: Boolean,
    val message: String,
    val rewards: List<SystemGiftRewardUi>,
)
