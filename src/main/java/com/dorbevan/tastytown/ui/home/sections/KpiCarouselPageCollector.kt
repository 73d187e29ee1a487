/*
 * Turns every Boolean emission, whatever its value, into the pager's current page index, read at
 * the moment of emission.
 */
package com.dorbevan.tastytown.ui.home.sections

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.flow.FlowCollector

class KpiCarouselPageCollector(
    private val downstream: FlowCollector<Int>,
    private val pagerState: PagerState,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        downstream.emit(pagerState.currentPage)
    }
}
