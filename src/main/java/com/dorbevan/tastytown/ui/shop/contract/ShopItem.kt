/*
 * Describes one shop item by SKU id, pay tab, category and prices; vipPrice may be null, grantNum
 * defaults to 1 and owned quantity to 0.
 */
package com.dorbevan.tastytown.ui.shop.contract

data class ShopItem(
    val skuId: Long,
    val imageUrl: String,
    val name: String,
    val payTab: ShopPayTab,
    val goodsCategory: ShopGoodsCategory,
    val originalPrice: Long,
    val vipPrice: Long?,
    val grantNum: Int = 1,
    val currentOwnedQuantity: Long = 0L,
    val marketingTags: List<ShopMarketingTag>
)
