/*
 * Turns a home UI state flow into a flow of classroom deadlines; each collection subscribes to the
 * source through a new EnterMapCollector.
 */
package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.ui.home.HomeUiState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EnterMapFlow(
    private val source: Flow<HomeUiState>,
    private val actions: SpecialtyActions,
) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        source.collect(EnterMapCollector(collector, actions))
    }
}
