/*
 * Holds one gift campaign's display data: optional start and end strings, a description that
 * cannot be null, and its rewards.
 */
package com.dorbevan.tastytown.ui.systemgift.contract

import com.dorbevan.tastytown.data.network.model.TownTextContentDto

data class SystemGiftItemUi(
    val configId: Long,
    val campaignName: String,
    val description: TownTextContentDto,
    val startAt: String?,
    val endAt: String?,
    val rewards: List<SystemGiftRewardUi>,
)
