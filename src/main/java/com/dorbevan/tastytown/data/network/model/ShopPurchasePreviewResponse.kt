/*
 * Holds one purchase preview decoded with kotlinx.serialization: the item, its prices, quantity
 * limits, whether it can be bought, and its gift items.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Keys missing from the input take the listed defaults, so an absent canPurchase reads as false
 * and an absent vipPrice as null.
 */
@Serializable
data class ShopPurchasePreviewResponse(
    val skuId: Long,
    private val shopGoodsCode: String,
    private val goodsCode: String,
    val mainTab: String,
    val currencyType: String,
    val imageUrl: String,
    val name: String,
    val description: String,
    val originalPrice: Long,
    val vipPrice: Long? = null,
    val vipLevel: Int = 0,
    val minQuantity: Int = 1,
    val defaultQuantity: Int = 1,
    val maxPurchaseQuantity: Int = 0,
    val canPurchase: Boolean = false,
    val unavailableReason: String? = null,
    val dialogStyle: String = "Default",
    val giftItems: List<GiftPackItemDto> = emptyList(),
)
