/*
 * Groups one shop item with its VIP level, description, preview style and gift-pack item lines.
 */
package com.dorbevan.tastytown.ui.shop.contract

data class ShopGoodsDetailData(
    val item: ShopItem,
    val vipLevel: Int,
    val description: String,
    val previewStyle: ShopGoodsPreviewStyle,
    val giftItems: List<ShopGiftPackItemText>,
)
