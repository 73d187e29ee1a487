/*
 * Builds a lazy-list item lambda that draws each GiftRedeemReward through ItemRowWithIcon at 30dp.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import com.dorbevan.tastytown.ui.association.contract.GiftRedeemReward

/**
 * Any element that is not a GiftRedeemReward throws ClassCastException when its index is drawn.
 */
internal fun giftRedeemItemsBlock2Content(
    items: List<Any?>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val reward = items.get(index) as GiftRedeemReward
    // Same row as the 44dp block, but passed 30dp.
    ItemRowWithIcon(reward, Dp(30f))
}
