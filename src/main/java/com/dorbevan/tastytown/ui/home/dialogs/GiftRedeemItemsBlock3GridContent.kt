/*
 * Builds a lazy-grid cell lambda: each index picks an element of items, casts it to
 * GiftRedeemReward and draws it with ItemCellNoIcon.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.dorbevan.tastytown.ui.association.contract.GiftRedeemReward

/**
 * Unlike the two list builders, this one passes ItemCellNoIcon no size.
 */
internal fun giftRedeemItemsBlock3GridContent(
    items: List<Any?>
): @Composable LazyGridItemScope.(Int) -> Unit = { index ->
    // Any element that is not a GiftRedeemReward throws ClassCastException.
    val reward = items.get(index) as GiftRedeemReward
    ItemCellNoIcon(reward)
}
