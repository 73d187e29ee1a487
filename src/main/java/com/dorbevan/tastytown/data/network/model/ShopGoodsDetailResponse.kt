/*
 * Holds one shop item's detail as decoded by kotlinx.serialization: identifiers, tab placement,
 * display text, prices, marketing tags and bundled gift items.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from the input. When absent, grantNum becomes 1, owned
 * quantity becomes 0, vipPrice becomes null and both lists become empty.
 */
@Serializable
data class ShopGoodsDetailResponse(
    val skuId: Long,
    val shopGoodsCode: String,
    val goodsCode: String,
    val mainTab: String,
    val subTab: String,
    val imageUrl: String,
    val name: String,
    val description: String,
    val grantNum: Int = 1,
    /** 当前已持有数量 */
    val currentOwnedQuantity: Long = 0L,
    val originalPrice: Long,
    val vipPrice: Long? = null,
    val vipLevel: Int = 0,
    val dialogStyle: String = "Default",
    val marketingTags: List<ShopMarketingTagDto> = emptyList(),
    val giftItems: List<GiftPackItemDto> = emptyList(),
)
