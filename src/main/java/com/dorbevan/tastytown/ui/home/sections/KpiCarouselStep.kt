/*
 * Advances the carousel by direction pages. It does nothing while a scroll is running, jumps
 * without animation from a clone page to its real twin, then animates a 360 ms tween.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope

internal class KpiCarouselStep(
    private val pagerState: PagerState,
    private val realCount: Int,
    private val direction: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (pagerState.isScrollInProgress) return
        val page = pagerState.currentPage
        // Map a clone page back to its real page before animating from it.
        val animationStart = when (page) {
            0 -> realCount
            realCount + 1 -> 1
            else -> page
        }
        if (animationStart != pagerState.currentPage) {
            pagerState.scrollToPage(animationStart)
        }
        // With realCount 3 on page 4 and direction 1, the start is 1 and the target is page 2.
        pagerState.animateScrollToPage(
            page = animationStart + direction,
            animationSpec = tween(360),
        )
    }
}
