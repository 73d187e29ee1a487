/*
 * Renders one town-history row by index, adding live elapsed time to the current record's stored
 * duration before handing it to the record card.
 */
package com.dorbevan.tastytown.ui.specialty

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.remember
import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyTownHistoryRecordUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyTownHistoryUiState

internal class TownHistoryItemContent(
    private val items: List<SpecialtyTownHistoryRecordUi>,
    private val actions: SpecialtyActions,
    private val history: SpecialtyTownHistoryUiState,
    private val nowMillis: MutableLongState
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val ui = items[index]
        // Remembered per actions instance, so the card receives the same click object across
        // recompositions.
        val onOpen = remember(actions) { OpenTownHistoryHolderAction(actions) }
        // The current record keeps accumulating time since the duration snapshot was taken.
        val live = ui.currentRecord && history.holdDurationSnapshotAtMillis > 0
        val dur = ui.holdDurationMillis + if (live) {
            // Clamped at zero so a clock reading earlier than the snapshot never shortens the
            // duration; e.g. stored 5000, snapshot 10000, now 12000 gives 7000.
            val elapsed = (nowMillis.longValue - history.holdDurationSnapshotAtMillis).coerceAtLeast(0L)
            elapsed
        } else {
            0L
        }
        TownHistoryRecordCard(ui, dur, onOpen)
    }
}
