/*
 * Keeps the dialog's own UI state: which slot is expanded, in which mode, and the result text for
 * each slot. The parent still owns the slots, loading, error, submission and last result. When a
 * new lastResult arrives, the effect stores its message and expands that slot in Result mode. Rows
 * are produced by GemRecycleDialogItemContent from the shared state holders, and RecycleSlotItem
 * draws one row from the expand flags and callbacks it is given.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.gemshop.contract.GemRecycleDialogSlotUi
import com.dorbevan.tastytown.ui.gemshop.contract.GemRecycleExecuteUi
import com.dorbevan.tastytown.ui.gemshop.shared.GemGoodsImage

/** What an expanded recycle row shows: the confirm step, or the result of the last recycle. */
enum class RecycleExpandMode { Confirm, Result }

/**
 * The recycle box: one row per gem slot; tapping a row opens its confirm step, recycling it shows
 * the result in the same row and a tip on the dialog.
 */
@Composable
fun GemRecycleDialog(
    slots: List<GemRecycleDialogSlotUi>,
    loading: Boolean,
    error: String?,
    submittingSlotId: String?,
    lastResult: GemRecycleExecuteUi?,
    tipMessage: String,
    onDismiss: () -> Unit,
    onRecycle: (String) -> Unit,
) {
    // remember ties these to this dialog's composition, so reopening the dialog starts collapsed
    // with an empty result map.
    val expandedSlotId = remember { mutableStateOf<String?>(null) }
    // Null means no mode has been chosen yet; RecycleSlotItem's else branch treats null the same
    // as Confirm.
    val expandedMode = remember { mutableStateOf<RecycleExpandMode?>(null) }
    // A snapshot map, so writing an entry recomposes the rows that read it. Entries are never
    // removed here, so a slot keeps its last message while the dialog stays open.
    val resultTextBySlotId = remember { mutableStateMapOf<String, String>() }
    // Reruns only when lastResult changes by equals, so an equal result arriving again does not
    // re-expand. A null result leaves the current expansion unchanged.
    LaunchedEffect(lastResult) {
        val result = lastResult ?: return@LaunchedEffect
        resultTextBySlotId[result.slotId] = result.message
        expandedSlotId.value = result.slotId
        expandedMode.value = RecycleExpandMode.Result
    }
    // The tip text and the dialog's scope are handed to GemRecycleTipEffect on every composition
    // of the dialog content.
    TownDialog(onDismissRequest = onDismiss) { dialogScope ->
        GemRecycleTipEffect(tipMessage, dialogScope)
        Surface(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            shape = RoundedCornerShape(22.dp),
            color = RecyclePalette.SecondaryBg,
            border = BorderStroke(1.dp, RecyclePalette.OuterStroke),
        ) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("宝石回收", modifier = Modifier.weight(1f), color = RecyclePalette.TitleText, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    TextButton(onClick = onDismiss) { Text("关闭", color = RecyclePalette.HintText) }
                }
                when {
                    // A non-empty list always shows its rows, so an error is visible only when
                    // there are no slots. The spinner box keeps at least 120dp so the dialog does
                    // not collapse while loading.
                    loading && slots.isEmpty() -> Box(Modifier.fillMaxWidth().heightIn(min = 120.dp), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = RecyclePalette.Crystal)
                    }
                    slots.isEmpty() -> Text(error ?: "暂无可回收的宝石", color = RecyclePalette.HintText)
                    else -> {
                        // Rebuilt each recomposition with the current slots, submission id and
                        // state holders; each row is produced by calling it with the item scope
                        // and index.
                        val content = GemRecycleDialogItemContent(
                            slots, resultTextBySlotId, submittingSlotId, onRecycle, expandedSlotId, expandedMode,
                        )
                        // Capped at 420dp so a long slot list scrolls inside the dialog instead of
                        // growing it.
                        LazyColumn(modifier = Modifier.heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Rows are keyed by slot id, which must be unique; the same id ties a
                            // row to its resultTextBySlotId entry.
                            items(slots.size, key = { slots[it].id }) { index -> content(this, index) }
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun RecycleSlotItem(
    slot: GemRecycleDialogSlotUi,
    modifier: Modifier,
    isExpanded: Boolean,
    expandMode: RecycleExpandMode?,
    resultMessage: String?,
    isSubmitting: Boolean,
    onExpandToggle: () -> Unit,
    onCollapse: () -> Unit,
    onRecycle: () -> Unit,
) {
    // Modifier order matters: the background and click area include the 10dp padding, so tapping
    // anywhere in the row calls onExpandToggle.
    Column(
        modifier = modifier
            .background(RecyclePalette.RowInnerStroke, RoundedCornerShape(14.dp))
            .clickable(onClick = onExpandToggle)
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            GemGoodsImage(imageUrl = slot.imageUrl, contentDescription = slot.name, modifier = Modifier.size(40.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(slot.name, color = RecyclePalette.BodyText, fontWeight = FontWeight.SemiBold)
                Text("拥有 ${slot.ownedCount} · 回收得结晶 ${slot.crystalReward}", color = RecyclePalette.HintText, fontSize = 12.sp)
            }
        }
        // Nothing below the header is drawn unless this row is the expanded one.
        if (isExpanded) {
            when (expandMode) {
                // A missing message shows as empty text instead of failing.
                RecycleExpandMode.Result -> Text(resultMessage.orEmpty(), color = RecyclePalette.CrystalDeep, fontSize = 13.sp)
                else -> Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Disabled while this slot is submitting or when nothing is owned, so
                    // ownedCount 0 still lets the row expand but not recycle.
                    Button(
                        onClick = onRecycle,
                        enabled = !isSubmitting && slot.ownedCount > 0,
                        colors = ButtonDefaults.buttonColors(containerColor = RecyclePalette.Crystal),
                    ) { Text(if (isSubmitting) "回收中…" else "确认回收") }
                    // Cancel calls onCollapse, which is separate from the row's expand toggle.
                    TextButton(onClick = onCollapse) { Text("取消", color = RecyclePalette.SecondaryText) }
                }
            }
        }
    }
}
