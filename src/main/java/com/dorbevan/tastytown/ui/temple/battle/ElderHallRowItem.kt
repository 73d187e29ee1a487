/*
 * Renders the elder row at a lazy-list index with ElderRow, and passes a lambda that hands that
 * same row to onElderClick on the captured actions.
 */
package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dorbevan.tastytown.ui.temple.actions.ElderHallActions
import com.dorbevan.tastytown.ui.temple.contract.ElderHallRow

private class ElderHallRowItem(
    private val items: List<ElderHallRow>,
    private val actions: ElderHallActions,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val row = items[index]
        ElderRow(elder = row) { actions.onElderClick(row) }
    }
}
