/*
 * Turns a market special-deal round into its UI model, mapping each item and blocking purchases
 * when the round is not active.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.MarketSpecialRoundDto
import com.dorbevan.tastytown.ui.market.contract.SpecialDealItem
import com.dorbevan.tastytown.ui.market.contract.SpecialRoundUi

internal fun MarketSpecialRoundDto.toSpecialRoundUi(): SpecialRoundUi {
    // A null icon URL becomes an empty string, and the remaining count becomes the item's stock.
    val mappedItems = items.map { item ->
        SpecialDealItem(
            slot = item.slot,
            foodCode = item.foodCode,
            name = item.foodName,
            level = item.foodLevel,
            stock = item.remaining,
            purchased = item.purchased,
            iconUrl = item.iconUrl.orEmpty(),
            priceCoins = item.priceCoins,
            canBuy = item.canBuy,
            unavailableReason = item.unavailableReason,
            stockText = item.stockText,
            iconCode = item.iconCode
        )
    }

    // State must equal "ACTIVE" exactly. Any other value, including lower case, forces canBuy to
    // false on every item, while the raw state is still passed on.
    return SpecialRoundUi(
        roundId = roundId,
        // Items of a round that isn't active can't be bought
        items = if (state == "ACTIVE") mappedItems else mappedItems.map { it.copy(canBuy = false) },
        nextRoundPreview = nextRoundPreview,
        state = state
    )
}
