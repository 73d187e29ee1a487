/*
 * Carries one gift campaign decoded by kotlinx.serialization; a missing startAt or endAt becomes
 * null, and every other field is required.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SystemGiftItemDto(
    val configId: Long,
    val campaignName: String,
    val description: TownTextContentDto,
    val startAt: String? = null,
    val endAt: String? = null,
    val rewards: List<SystemGiftRewardDto>,
)
