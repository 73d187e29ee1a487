/*
 * Builds a remembered click callback that passes the slot's id to onRecycle.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dorbevan.tastytown.ui.gemshop.contract.GemRecycleDialogSlotUi

@Composable
internal fun GemRecycleSlotRecycleClick(
    onRecycle: (String) -> Unit,
    slot: GemRecycleDialogSlotUi,
): () -> Unit {
    // Keyed on both inputs, so a new onRecycle or slot yields a fresh lambda instead of a stale
    // capture.
    return remember(onRecycle, slot) {
        {
            onRecycle.invoke(slot.id)
        }
    }
}
