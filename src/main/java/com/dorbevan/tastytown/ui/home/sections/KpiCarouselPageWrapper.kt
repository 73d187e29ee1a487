package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.pager.PagerState

/**
 * Snaps off-page positions (0 = leading clone, realCount+1 = trailing clone) back to
 * the matching real page so the carousel wraps smoothly.
 */
internal class KpiCarouselPageWrapper(
    private val pagerState: PagerState,
    private val realCount: Int,
) {
    suspend operator fun invoke(page: Int) {
        // With realCount 3, page 0 jumps to 3 and page 4 to 1; real pages 1..3 stay put.
        if (page == 0) pagerState.scrollToPage(realCount)
        else if (page == realCount + 1) pagerState.scrollToPage(1)
    }
}
