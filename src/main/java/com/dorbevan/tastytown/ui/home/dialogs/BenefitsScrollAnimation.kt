package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.foundation.ScrollState

/**
 * Example: value 100 and viewport 500 give target 500, unless maxValue is smaller.
 */
suspend fun animateBenefitsScroll(scrollState: ScrollState) {
    // Advance by 80% of the visible height, clamped to the end of the content
    val nextValue = (
        scrollState.value +
            scrollState.viewportSize * 0.8f
        ).toInt().coerceAtMost(scrollState.maxValue)
    scrollState.animateScrollTo(nextValue)
}
