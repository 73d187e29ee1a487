/*
 * Builds a remembered callback that opens a slot's row in Confirm mode.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dorbevan.tastytown.ui.gemshop.contract.GemRecycleDialogSlotUi

@Composable
internal fun GemRecycleSlotExpandToggle(
    slot: GemRecycleDialogSlotUi,
    expandedSlotId: MutableState<String?>,
    expandedMode: MutableState<RecycleExpandMode?>,
): () -> Unit {
    return remember(slot) {
        {
            // If this slot already shows its Result, tapping returns it to Confirm and keeps the
            // id.
            if (expandedSlotId.value == slot.id && expandedMode.value == RecycleExpandMode.Result) {
                expandedMode.value = RecycleExpandMode.Confirm
            } else {
                expandedSlotId.value = slot.id
                expandedMode.value = RecycleExpandMode.Confirm
            }
        }
    }
}
