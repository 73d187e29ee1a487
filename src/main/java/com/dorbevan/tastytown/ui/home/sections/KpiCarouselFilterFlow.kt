/*
 * Wraps a Boolean flow so that collecting it yields only the source's false values, through
 * KpiCarouselFilterCollector.
 */
package com.dorbevan.tastytown.ui.home.sections

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class KpiCarouselFilterFlow(
    private val source: Flow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(KpiCarouselFilterCollector(collector))
    }
}
