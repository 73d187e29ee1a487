/*
 * Keeps a gift item's name, its numeric count and a separate text form of that count.
 */
package com.dorbevan.tastytown.ui.shop.contract

data class ShopGiftPackItemText(
    val name: String,
    val count: Int,
    val countText: String,
)
