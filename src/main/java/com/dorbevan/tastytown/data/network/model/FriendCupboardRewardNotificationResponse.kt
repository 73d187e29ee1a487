/*
 * Carries one decoded cupboard reward notice for a single goods item.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only iconUrl has a default; the other keys must be present or decoding fails.
 */
@Serializable
data class FriendCupboardRewardNotificationResponse(
    val goodsCode: String,
    val goodsName: String,
    val iconUrl: String = "",
    val quantity: Long,
    val quantityText: String,
    val discarded: Boolean
)
