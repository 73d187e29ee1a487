/*
 * Renders the main cupboard from CupboardUiState and sends every tap to CupboardActions. The
 * screen shows a summary bar with capacity, safe usage, expansion and reserve, then the tier tabs,
 * the item list and dialogs for detail and for compose or decompose confirmation. Like the picker,
 * it calls onEnter once, registers LeaveOnDispose keyed on actions and routes back to
 * onNavigateUp. Because of the tab filter, switching tabs shows an empty list until that tab's
 * list has been loaded. CupboardItemLine, CupboardItemDetailDialog and cupboardTabLabel are also
 * used by the picker screen.
 */
package com.dorbevan.tastytown.ui.cupboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.cupboard.actions.CupboardActions
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItem
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardItemDetail
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardTab
import com.dorbevan.tastytown.ui.cupboard.state.CupboardUiState
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.theme.TtPalette
import com.dorbevan.tastytown.ui.components.TownPanelDialog
import com.dorbevan.tastytown.ui.components.TownPanelDialogHeader
import com.dorbevan.tastytown.ui.components.TownPillTabRow

/**
 * 厨柜：按档分页签的食材列表，容量与保险柜用量，扩容与储备入口；食材详情、合成与分解确认弹窗。
 */
@Composable
internal fun CupboardScreen(
    state: CupboardUiState,
    actions: CupboardActions,
) {
    LaunchedEffect(Unit) {
        actions.onEnter()
    }
    DisposableEffect(actions) {
        LeaveOnDispose(actions)
    }
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }
    val summary = state.cupboardSummary
    // The list shows only items loaded for the current tab.
    val items = if (state.cupboardListLoadedTab == state.cupboardCurrentTab) state.cupboardItems else emptyList()

    Surface(color = MaterialTheme.colorScheme.background) {
        Column(modifier = Modifier.fillMaxSize()) {
            CommonTopBar(
                title = "厨柜",
                onBackClick = { actions.onNavigateUp() },
                backgroundColor = Color(0xFFFFD28A),
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    // Used over capacity: 37 of 50 slots reads 容量 37/50.
                    Text("容量 ${summary.cupboardUsed}/${summary.cupboardCapacity}", style = MaterialTheme.typography.bodyMedium)
                    Text("保险柜 ${summary.lockUsed}/${summary.lockCapacity}", style = MaterialTheme.typography.bodySmall)
                    // A tip that is empty or holds only spaces adds no line.
                    if (summary.tip.isNotBlank()) {
                        Text(summary.tip, style = MaterialTheme.typography.bodySmall, color = TtPalette.orangeDeep)
                    }
                }
                // The button stays on screen when expansion is off, but it is disabled and shows
                // the max-level label. The label is chosen inside content so it follows canExpand.
                Button(
                    onClick = remember(actions) { OpenExpansionSelectAction(actions) },
                    enabled = summary.canExpand,
                    content = {
                        if (summary.canExpand) {
                            CupboardScreenSlots.expandButtonLabel()
                        } else {
                            CupboardScreenSlots.maxLevelButtonLabel()
                        }
                    },
                )
                Spacer(modifier = Modifier.size(6.dp))
                TextButton(onClick = remember(actions) { OpenReservePageAction(actions) }) {
                    // The claimable count is added only when above zero: 3 shows 储备(3), and 0
                    // shows the plain label.
                    Text(if (summary.reserveClaimableCount > 0) "储备(${summary.reserveClaimableCount})" else "储备")
                }
            }
            TownPillTabRow(
                labels = state.cupboardTabs.map { cupboardTabLabel(it) to it },
                selected = state.cupboardCurrentTab,
                onSelect = remember(actions) { SelectCupboardTabAction(actions) },
            )
            // rowContent is rebuilt each composition from the filtered items, so its indices match
            // the list below.
            val rowContent = CupboardItemsContent(items, actions)
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 10.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The loading row shows only while the filtered list is empty, so a reload keeps
                // existing rows visible. A finished load with nothing for this tab falls through
                // to the empty note.
                if (state.cupboardLoading && items.isEmpty()) {
                    item(content = CupboardScreenSlots.loadingItem)
                } else if (items.isEmpty()) {
                    item {
                        Text(
                            text = "这一档还没有食材",
                            modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                        )
                    }
                } else {
                    // Rows are keyed by item id, so they keep their state when the list reorders.
                    // Ids must be unique within the list, because a lazy list rejects duplicate
                    // keys. All rows share one content type, so their layouts can be reused.
                    items(
                        count = items.size,
                        key = ItemsKeySelector({ (it as CupboardItem).id }, items),
                        contentType = CupboardItemsContentTypeAt({ "cupboardItem" }, items),
                    ) { index -> rowContent(this, index) }
                }
            }
        }
    }

    // Each dialog shows while its state field is non-null; dismissing only calls the matching
    // close action.
    state.cupboardItemDetailDialog?.let { detail ->
        CupboardItemDetailDialog(detail = detail, onDismiss = actions::closeFoodDetailDialog)
    }
    // Offers a single compose and a compose-all, both with the food code held in the dialog state.
    // The text shows only the cost of a single compose.
    state.composeConfirmDialog?.let { dialog ->
        CupboardConfirmDialog(
            title = "合成${dialog.foodName}",
            text = "合成一次消耗 ${state.cupboardActionCosts.singleComposeEnergyCost} 体力。",
            confirmText = "合成",
            onConfirm = { actions.confirmCompose(dialog.foodCode) },
            secondText = "全部合成",
            onSecond = { actions.confirmComposeAll(dialog.foodCode) },
            onDismiss = actions::closeComposeConfirm,
            cancel = CupboardScreenSlots.composeCancelButtonLabel,
        )
    }
    // A null secondText gives this dialog only cancel and confirm, so the empty onSecond never
    // becomes a button.
    state.decomposeConfirmDialog?.let { dialog ->
        CupboardConfirmDialog(
            title = "分解${dialog.foodName}",
            text = "分解一次消耗 ${state.cupboardActionCosts.decomposeEnergyCost} 体力。",
            confirmText = "分解",
            onConfirm = { actions.confirmDecompose(dialog.foodCode) },
            secondText = null,
            onSecond = {},
            onDismiss = actions::closeDecomposeConfirm,
            cancel = CupboardScreenSlots.decomposeCancelButtonLabel,
        )
    }
}

/**
 * Special tabs have fixed names. Every other tab is its category number plus 级: category 3 gives
 * 3级.
 */
internal fun cupboardTabLabel(tab: CupboardTab): String = when (tab) {
    CupboardTab.Mystery -> "神秘"
    CupboardTab.Other -> "其他"
    CupboardTab.Unknown -> "未知"
    else -> "${tab.category}级"
}

/** Icon, name and count of one ingredient, with what follows it in the row. */
@Composable
internal fun CupboardItemLine(
    item: CupboardItem,
    onDetail: () -> Unit,
    trailing: @Composable () -> Unit,
) {
    // A tap anywhere on the row, icon included, opens the detail. Buttons in the trailing slot
    // handle their own taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White.copy(alpha = 0.92f))
            .clickable(onClick = onDetail)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TownAsyncImage(url = item.iconUrl, contentDescription = item.name, modifier = Modifier.size(40.dp))
        Spacer(modifier = Modifier.size(8.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(text = item.name, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // lockType 2 adds a locked tag after the count, as in x4  已锁.
            Text(
                text = "x${item.count}" + if (item.lockType == 2) "  已锁" else "",
                style = MaterialTheme.typography.bodySmall,
            )
        }
        trailing()
    }
}

/** One row of the cupboard: lock, compose and decompose where the item allows them. */
@Composable
internal fun CupboardItemRow(
    item: CupboardItem,
    onDetail: () -> Unit,
    onToggleLock: () -> Unit,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
) {
    CupboardItemLine(item = item, onDetail = onDetail) {
        Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
            TextButton(onClick = onToggleLock) { Text(if (item.lockType == 2) "解锁" else "锁定") }
            // Compose and decompose appear only for positive type values, so zero or negative
            // hides them. Lock is always offered.
            if (item.composeType > 0) {
                TextButton(onClick = onPrimaryAction) { Text("合成") }
            }
            if (item.decomposeType > 0) {
                TextButton(onClick = onSecondaryAction) { Text("分解") }
            }
        }
    }
}

/**
 * The detail panel shows a header with the count and the description. Street usage is added when
 * known, and the compose-all figures are added when both counts are present.
 */
@Composable
internal fun CupboardItemDetailDialog(
    detail: CupboardItemDetail,
    onDismiss: () -> Unit,
) {
    TownPanelDialog(onDismiss = onDismiss) {
        TownPanelDialogHeader(imageUrl = detail.imageUrl, name = detail.name, subtitle = "数量 ${detail.count}")
        Text(text = detail.description, style = MaterialTheme.typography.bodyMedium)
        detail.streetUsed?.let { Text(text = "本街已用 $it", style = MaterialTheme.typography.bodySmall) }
        // Both counts must be non-null. Consume 9, result 3 and cost 6 read 全部合成：消耗 9 得 3，体力 6,
        // and a null cost drops the energy part.
        if (detail.composeAllConsumeCount != null && detail.composeAllResultCount != null) {
            Text(
                text = "全部合成：消耗 ${detail.composeAllConsumeCount} 得 ${detail.composeAllResultCount}" +
                    (detail.composeAllEnergyCost?.let { "，体力 $it" } ?: ""),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        TextButton(onClick = onDismiss) { Text("关闭") }
    }
}

/**
 * A generic confirm panel. The cancel label comes from the caller as a slot, and the middle button
 * appears only when secondText is set.
 */
@Composable
private fun CupboardConfirmDialog(
    title: String,
    text: String,
    confirmText: String,
    onConfirm: () -> Unit,
    secondText: String?,
    onSecond: () -> Unit,
    onDismiss: () -> Unit,
    cancel: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
) {
    TownPanelDialog(onDismiss = onDismiss, spacing = 10.dp) {
        Text(text = title, fontWeight = FontWeight.SemiBold)
        Text(text = text, style = MaterialTheme.typography.bodyMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onDismiss, content = cancel)
            // Buttons run cancel, then the optional second action, with confirm last.
            if (secondText != null) {
                Button(onClick = onSecond) { Text(secondText) }
            }
            Button(onClick = onConfirm) { Text(confirmText) }
        }
    }
}
