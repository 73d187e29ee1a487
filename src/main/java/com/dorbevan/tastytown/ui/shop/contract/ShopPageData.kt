/*
 * Holds the VIP pricing flag, the VIP entrance and the goods categories keyed by pay tab.
 */
package com.dorbevan.tastytown.ui.shop.contract

data class ShopPageData(
    val shopVipPricingEnabled: Boolean,
    val vipEntrance: ShopVipEntrance,
    val goodsCategoriesByPayTab: Map<ShopPayTab, List<ShopGoodsCategory>>
)
