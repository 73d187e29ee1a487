/*
 * Describes one gift pack and its items; every field is required when decoding, since none has a
 * default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GiftPackDetailResponse(
    val giftCode: String,
    val title: String,
    val desc: String,
    val iconUrl: String,
    val items: List<GiftPackItemDto>,
)
