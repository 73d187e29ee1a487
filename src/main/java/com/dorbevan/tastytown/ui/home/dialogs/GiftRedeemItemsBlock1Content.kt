/*
 * Builds a lazy-list item lambda that draws each GiftRedeemReward through ItemRowWithIcon at 44dp.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import com.dorbevan.tastytown.ui.association.contract.GiftRedeemReward

/**
 * The lambda reads items each time an index is drawn, not when the lambda is built.
 */
internal fun giftRedeemItemsBlock1Content(
    items: List<Any?>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    // Any element that is not a GiftRedeemReward throws ClassCastException.
    val reward = items.get(index) as GiftRedeemReward
    ItemRowWithIcon(reward, Dp(44f))
}
