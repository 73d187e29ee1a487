/*
 * Renders one row of the recycle dialog's lazy list. The instance holds the slot list and the
 * dialog state shared by all rows, and each invocation looks up the slot at an index and derives
 * its flags by comparing slot ids. It then builds remembered callbacks and hands everything to
 * RecycleSlotItem. Expansion lives in two shared MutableState holders, so at most one slot id
 * counts as expanded at a time.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import com.dorbevan.tastytown.ui.gemshop.contract.GemRecycleDialogSlotUi

class GemRecycleDialogItemContent(private val items: List<GemRecycleDialogSlotUi>, private val resultTextBySlotId: SnapshotStateMap<String, String>, private val submittingSlotId: String?, private val onRecycle: (String) -> Unit, private val expandedSlotId: MutableState<String?>, private val expandedMode: MutableState<RecycleExpandMode?>) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie within items, otherwise this lookup throws.
        val slot = items[index]
        val rowModifier = Modifier.fillMaxWidth()
        val isExpanded = expandedSlotId.value == slot.id
        // Rows other than the expanded one get a null mode even while expandedMode holds a value.
        val mode = if (expandedSlotId.value == slot.id) expandedMode.value else null
        // Null when no result text has been stored for this slot id.
        val result = resultTextBySlotId[slot.id]
        val isSubmitting = submittingSlotId == slot.id
        val onExpand = GemRecycleSlotExpandToggle(slot, expandedSlotId, expandedMode)
        val onCollapse = GemRecycleSlotCollapse(slot, expandedSlotId, expandedMode)
        val onRecycleClick = GemRecycleSlotRecycleClick(onRecycle, slot)
        RecycleSlotItem(
            slot = slot,
            modifier = rowModifier,
            isExpanded = isExpanded,
            expandMode = mode,
            resultMessage = result,
            isSubmitting = isSubmitting,
            onExpandToggle = onExpand,
            onCollapse = onCollapse,
            onRecycle = onRecycleClick,
        )
    }
}
