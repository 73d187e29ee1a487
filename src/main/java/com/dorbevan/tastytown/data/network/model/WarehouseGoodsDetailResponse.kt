/*
 * Carries one warehouse goods item's detail, decoded with kotlinx.serialization, including its
 * action, dialog style, gift contents and validity.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Absent fields take their defaults (dialogStyle "Default", no gifts, not expired), but a missing
 * value for any field without one makes decoding fail.
 */
@Serializable
data class WarehouseGoodsDetailResponse(
    val id: Long,
    val goodsCode: String,
    val name: String,
    val iconUrl: String,
    val quantity: Long,
    val description: String,
    val tag: String? = null,
    val action: WarehouseGoodsActionDto,
    val dialogStyle: String = "Default",
    val giftButtonState: String? = null,
    val giftItems: List<GiftPackItemDto> = emptyList(),
    val validityText: String? = null,
    val expired: Boolean = false,
)
