/*
 * Renders the cupboard picker from a CupboardPickerUiState and sends every tap to
 * CupboardPickActions; the screen keeps no state of its own. On entry it calls onEnter once, on
 * leaving composition it hands the actions to CupboardPickerLeaveOnDispose, and back goes to
 * onNavigateUp. The pick mode decides the layout. A non-swap pick gets a strip of picked items
 * above the tabs and a cancel/confirm bar below the list. In swap mode the rows come from a
 * separate builder, the bottom bar only leads back to the friend's restaurant, and
 * FriendSwapDialog picks one of the player's own candidates.
 */
package com.dorbevan.tastytown.ui.cupboard

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.cupboard.actions.CupboardPickActions
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickTarget
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickerMode
import com.dorbevan.tastytown.ui.cupboard.contract.FriendSwapDialogState
import com.dorbevan.tastytown.ui.cupboard.state.CupboardPickerUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.components.TownPanelDialog
import com.dorbevan.tastytown.ui.components.TownPillTabRow

/**
 * Picking ingredients from the cupboard for the furnace, the temple or an ingredient battle (join,
 * lock, detail; the picks shown on top, cleared or removed one by one, then confirmed), or, on a
 * friend's cupboard, choosing one of theirs to swap for one of one's own.
 */
@Composable
fun CupboardPickerScreen(
    state: CupboardPickerUiState,
    actions: CupboardPickActions,
) {
    // Keyed on Unit, so onEnter runs once each time the screen enters composition, not on every
    // state change or when the actions change.
    LaunchedEffect(Unit) { actions.onEnter() }
    // Keyed on actions. The returned result is disposed when the screen leaves composition or when
    // a different actions instance arrives; in that case the old instance is the one passed.
    DisposableEffect(actions) { CupboardPickerLeaveOnDispose(actions) }
    // Back always goes through onNavigateUp, the same path as the top bar's back button.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }
    val pick = state.pick
    // A null pick counts as non-swap, so swap is false both with no pick and with any other mode.
    val swap = pick?.mode == CupboardPickerMode.Swap
    Surface(color = MaterialTheme.colorScheme.background) {
        Column(modifier = Modifier.fillMaxSize()) {
            CommonTopBar(title = pick?.title ?: "橱柜", onBackClick = actions::onNavigateUp, backgroundColor = Color(0xFFFFD28A))
            // The picked strip appears only for a non-swap pick. It scrolls horizontally, so any
            // number of picked chips fits on one line.
            if (pick != null && !swap) {
                Row(
                    modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Shows the picked count against the limit: 2 picked with a limit of 5 reads
                    // 已选 2/5.
                    Text(text = "已选 ${pick.pickedCount}/${pick.maxPick}", fontWeight = FontWeight.SemiBold)
                    // Removal is by position in pickedMetas, so two picks of the same ingredient
                    // get separate chips and are removed separately.
                    pick.pickedMetas.forEachIndexed { index, meta ->
                        TextButton(onClick = { actions.removeCupboardPickAt(index) }) { Text("${meta.name} ×") }
                    }
                    // remember(actions) keeps one click object per actions instance, so the
                    // button's onClick stays the same across recompositions.
                    TextButton(onClick = remember(actions) { ClearCupboardPickerAction(actions) }, content = CupboardPickerScreenSlots.clearButtonLabel)
                }
            }
            // Tabs are labelled through cupboardTabLabel, the same labels the main cupboard uses.
            TownPillTabRow(labels = state.tabs.map { cupboardTabLabel(it) to it }, selected = state.currentTab, onSelect = remember(actions) { CupboardPickSelectTabAction(actions) })
            // swapRow is remembered on items and actions and is built even outside swap mode.
            // pickRow is rebuilt on every composition and stays null without a pick.
            val swapRow = remember(state.items, actions) { CupboardPickerItemContent(state.items, actions) }
            val pickRow = pick?.let {
                CupboardItemRowContent(
                    state.items,
                    it,
                    it.target == CupboardPickTarget.TempleDecompose,
                    state.currentTab,
                    it.target == CupboardPickTarget.FurnaceCompose,
                    actions
                )
            }
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 10.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Order matters. Loading and error take over only while the list is empty, so
                // loaded items stay visible during a reload or after a later error. With no pick,
                // the empty note shows even when items exist.
                when {
                    state.loading && state.items.isEmpty() -> item(content = CupboardPickerScreenSlots.loadingItem)
                    state.error != null && state.items.isEmpty() -> item {
                        CupboardPickerEmptyState(title = "食材加载失败", subtitle = state.error, showActionButton = true) {
                            // Retry reloads only the tab currently shown.
                            actions.loadCupboard(state.currentTab, forceLoading = true)
                        }
                    }
                    state.items.isEmpty() || pick == null -> item {
                        CupboardPickerEmptyState(title = "这一档还没有食材", subtitle = "换一档看看吧。", showActionButton = false)
                    }
                    else -> items(count = state.items.size, key = { state.items[it].id }) { index ->
                        if (swap) swapRow(this, index) else pickRow?.invoke(this, index)
                    }
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)
            ) {
                // Swap mode has no confirm button here; the swap is confirmed inside
                // FriendSwapDialog.
                if (swap) {
                    Button(onClick = remember(actions) { ReturnFriendRestaurantFromSwapAction(actions) }, content = CupboardPickerScreenSlots.backToFriendRestaurantButtonLabel)
                } else {
                    TextButton(onClick = actions::cancelCupboardPicker, content = CupboardPickerScreenSlots.cancelButtonLabel)
                    // Confirm needs a pick with at least one item and no load in progress, so 0/3
                    // picked, or any count while loading, keeps it disabled.
                    Button(onClick = actions::confirmCupboardPicker, enabled = pick != null && pick.pickedCount > 0 && !state.loading) { Text("确认") }
                }
            }
        }
    }
    // Both dialogs are drawn outside the Surface and only while their state is non-null. If both
    // states are set, the swap dialog is composed after the detail dialog.
    state.cupboardItemDetailDialog?.let { CupboardItemDetailDialog(detail = it, onDismiss = actions::closeFoodDetailDialog) }
    state.friendSwapDialog?.let { FriendSwapDialog(ui = it, actions = actions) }
}

/** A centred note for an empty, loading or failed list, with a reload button where asked. */
@Composable
internal fun CupboardPickerEmptyState(
    title: String,
    subtitle: String,
    showActionButton: Boolean,
    onAction: () -> Unit = {},
) {
    // onAction defaults to a no-op, so a caller that shows the button without passing a handler
    // gets a button that does nothing.
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(text = title, fontWeight = FontWeight.SemiBold)
        Text(text = subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f))
        if (showActionButton) TextButton(onClick = onAction, content = CupboardPickerScreenSlots.reloadButtonLabel)
    }
}

/** A pick row: detail, lock and the join button with the label the pick rules chose. */
@Composable
internal fun CupboardItemRowStrictJoin(
    item: CupboardItem,
    remainingCount: Int,
    enabled: Boolean,
    actionText: String,
    isFoodLockTarget: Boolean,
    onDetail: () -> Unit,
    onToggleLock: () -> Unit,
    onPick: () -> Unit,
) {
    // The row shows remainingCount through a copy, leaving the passed item unchanged: a stored
    // count of 5 with remainingCount 3 shows x3.
    CupboardItemLine(item = item.copy(count = remainingCount), onDetail = onDetail) {
        Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
            // The lock button appears only for a lock target. lockType 2 is treated as locked, as
            // in CupboardItemLine's tag, so it offers unlock; any other value offers lock.
            if (isFoodLockTarget) TextButton(onClick = onToggleLock) { Text(if (item.lockType == 2) "解锁" else "锁定") }
            Button(onClick = onPick, enabled = enabled) { Text(actionText) }
        }
    }
}

/** A row of the friend's cupboard: detail, and the swap for one of one's own. */
@Composable
internal fun CupboardItemRowSwap(
    item: CupboardItem,
    onDetail: () -> Unit,
    onSwap: () -> Unit,
) {
    CupboardItemLine(item = item, onDetail = onDetail) {
        Button(onClick = onSwap) { Text("交换") }
    }
}

/**
 * The swap dialog lists the player's own candidates for the friend's item, and its confirm is
 * enabled only while ui.canConfirm holds.
 */
@Composable
private fun FriendSwapDialog(ui: FriendSwapDialogState, actions: CupboardPickActions) {
    val onClose = remember(actions) { CloseFriendSwapDialogAction(actions) }
    val onSelectOwn = remember(actions) { SelectFriendSwapOwnItemAction(actions) }
    // The row builder reports a selection as Any, which is cast to String here, so it must pass a
    // String or the cast throws. This builder is not remembered and is rebuilt each composition.
    val rowContent = FriendSwapItemContent(ui.ownCandidates, ui) { onSelectOwn(it as String) }
    TownPanelDialog(onDismiss = onClose) {
        Text(text = "用自己的食材交换 ${ui.target.name}", fontWeight = FontWeight.SemiBold)
        LazyColumn(modifier = Modifier.heightIn(max = 320.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // With no candidates, a single note row replaces the list. The 320dp height cap keeps
            // a long list scrolling inside the dialog.
            if (ui.ownCandidates.isEmpty()) {
                item(content = CupboardPickerScreenSlots.noSwapCandidatesItem)
            } else {
                items(count = ui.ownCandidates.size) { index -> rowContent(this, index) }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onClose, content = CupboardPickerScreenSlots.swapCancelButtonLabel)
            Button(onClick = remember(actions) { ConfirmFriendSwapDialogAction(actions) }, enabled = ui.canConfirm, content = CupboardPickerScreenSlots.confirmSwapButtonLabel)
        }
    }
}
