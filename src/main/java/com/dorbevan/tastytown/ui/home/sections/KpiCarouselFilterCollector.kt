/*
 * Forwards each false value to the downstream collector and drops every true one.
 */
package com.dorbevan.tastytown.ui.home.sections

import kotlinx.coroutines.flow.FlowCollector

class KpiCarouselFilterCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) downstream.emit(value)
    }
}
