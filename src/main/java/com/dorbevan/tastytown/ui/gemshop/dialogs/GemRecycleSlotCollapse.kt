/*
 * Builds a remembered callback that collapses a slot's row by clearing both shared expansion
 * states.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dorbevan.tastytown.ui.gemshop.contract.GemRecycleDialogSlotUi

@Composable
internal fun GemRecycleSlotCollapse(
    slot: GemRecycleDialogSlotUi,
    expandedSlotId: MutableState<String?>,
    expandedMode: MutableState<RecycleExpandMode?>,
): () -> Unit {
    // The lambda is reused while the slot stays equal.
    return remember(slot) {
        {
            // Acts only when this slot is the expanded one, so it cannot close another row.
            if (expandedSlotId.value == slot.id) {
                expandedSlotId.value = null
                expandedMode.value = null
            }
        }
    }
}
