/*
 * Describes one food listed in the daily market, with its current price and an optional base
 * price.
 */
package com.dorbevan.tastytown.ui.market.contract

data class DailyMarketItem(
    val foodCode: String,
    val name: String,
    val level: Int,
    val priceCoins: Long,
    val purchasable: Boolean = true,
    val basePriceCoins: Long?,
    val iconUrl: String,
    val iconCode: String
) {
    /**
     * True only when a base price exists and exceeds the current price; for example, base 120 and
     * price 100 give true, while a null or equal base gives false.
     */
    val discounted: Boolean
        get() = (basePriceCoins != null && basePriceCoins > priceCoins)
}
