/*
 * Carries what a purchase dialog shows for one SKU: prices, VIP level, quantity bounds, whether it
 * can be bought with an optional reason, style and gift lines.
 */
package com.dorbevan.tastytown.ui.shop.contract

data class ShopPurchaseDialogData(
    val skuId: Long,
    val imageUrl: String,
    val name: String,
    val description: String,
    val currencyType: ShopPayTab,
    val originalPrice: Long,
    val vipPrice: Long?,
    val vipLevel: Int,
    val minQuantity: Int,
    val quantity: Int,
    val maxPurchaseQuantity: Int,
    val canPurchase: Boolean,
    val unavailableReason: String?,
    val dialogStyle: ShopGoodsPreviewStyle,
    val giftItems: List<ShopGiftPackItemText>
)
