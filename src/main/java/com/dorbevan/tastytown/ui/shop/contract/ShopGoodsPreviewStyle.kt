/*
 * Two-value enum picking a GiftPack or Default goods preview style.
 */
package com.dorbevan.tastytown.ui.shop.contract

enum class ShopGoodsPreviewStyle {
    GiftPack,
    Default,
}
