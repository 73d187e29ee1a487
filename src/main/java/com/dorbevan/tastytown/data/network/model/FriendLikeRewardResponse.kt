/*
 * Serializable reward entry; iconUrl alone has a default, so every other key must be present to
 * decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendLikeRewardResponse(
    val goodsCode: String,
    val goodsName: String,
    val iconUrl: String = "",
    val quantity: Long,
    val quantityText: String,
    val discarded: Boolean
)
