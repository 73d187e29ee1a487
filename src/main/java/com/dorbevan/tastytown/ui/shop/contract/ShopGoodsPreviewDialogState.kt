/*
 * Pairs a shop item with its description, preview style and gift-pack lines.
 */
package com.dorbevan.tastytown.ui.shop.contract

data class ShopGoodsPreviewDialogState(
    val item: ShopItem,
    val description: String,
    val previewStyle: ShopGoodsPreviewStyle,
    val giftItems: List<ShopGiftPackItemText>
)
