/*
 * Carries one special-deal slot's display, stock and pricing data for the market screens.
 */
package com.dorbevan.tastytown.ui.market.contract

data class SpecialDealItem(
    val slot: Int,
    val foodCode: String,
    val name: String,
    val level: Int,
    val stock: Int,
    val purchased: Boolean,
    val iconUrl: String,
    val priceCoins: Long,
    val canBuy: Boolean,
    val unavailableReason: String,
    val stockText: String,
    val iconCode: String,
) {
    /**
     * Becomes false once purchased, even while canBuy is still true.
     */
    val purchasable: Boolean
        get() = canBuy && !purchased
}
