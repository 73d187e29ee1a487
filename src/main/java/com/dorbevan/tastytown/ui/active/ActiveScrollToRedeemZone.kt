package com.dorbevan.tastytown.ui.active

import androidx.compose.foundation.lazy.LazyListState

/**
 * Suspends until the animation ends; cancelling the calling coroutine stops the scroll.
 */
internal suspend fun LazyListState.scrollToRedeemZone(redeemZoneItemIndex: Int) {
    // Animate the list so the redeem zone item is at the top.
    animateScrollToItem(redeemZoneItemIndex)
}
