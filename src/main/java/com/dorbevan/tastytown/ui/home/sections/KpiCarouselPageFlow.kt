/*
 * Maps each Boolean from the source flow to the pager's current page at that moment, so collectors
 * receive Int page indices.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class KpiCarouselPageFlow(
    private val source: Flow<Boolean>,
    private val pagerState: PagerState,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(KpiCarouselPageCollector(collector, pagerState))
    }
}
