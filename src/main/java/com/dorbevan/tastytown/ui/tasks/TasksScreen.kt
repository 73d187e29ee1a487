/*
 * The task screen draws purely from TasksUiState and sends every user event to TasksActions; it
 * never changes state itself. Entering the screen calls onEnter once, and system back and the top
 * bar both lead to onNavigateUp. The chip row shows only the status filters available for the
 * selected category, followed by a refresh button. Below it, the body picks loading, error, empty
 * or the task list in that order of precedence. The rows come from itemContent, keyed by taskCode.
 * When state.detailDialog is non-null, a detail dialog is drawn over the screen, and its button
 * goes to submitTaskAction.
 */
package com.dorbevan.tastytown.ui.tasks

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.tasks.actions.TasksActions
import com.dorbevan.tastytown.ui.tasks.contract.TownTaskListItemUi
import com.dorbevan.tastytown.ui.tasks.dialogs.TownTaskDetailDialog
import com.dorbevan.tastytown.ui.tasks.shared.visuals
import com.dorbevan.tastytown.ui.tasks.state.TaskStatusFilter
import com.dorbevan.tastytown.ui.tasks.state.TasksUiState

/**
 * Town tasks: a status filter row over the task list; a tap opens the task's detail dialog, whose
 * button accepts or claims through the actions.
 */
@Composable
fun TasksScreen(
    state: TasksUiState,
    actions: TasksActions,
) {
    // Keyed on Unit, onEnter runs once per entry into composition, not on each state change.
    LaunchedEffect(Unit) { actions.onEnter() }
    // Keyed on Unit, this effect keeps the actions captured at the first composition; a different
    // actions instance passed later is not handed to ActionsDisposable.
    DisposableEffect(Unit) { ActionsDisposable(actions) }
    // Always enabled, so system back does the same thing as the top bar's back arrow.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize()) {
            CommonTopBar(title = "小镇任务", onBackClick = actions::onNavigateUp)
            // The bar shows whenever refreshing is set, even above a filled list.
            if (state.refreshing) LinearProgressIndicator(Modifier.fillMaxWidth())
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The chips follow enum declaration order, limited to the filters available for
                // the selected category. If the selected filter is not among them, no chip shows
                // as selected.
                items(TaskStatusFilter.entries.filter { it.isAvailableFor(state.selectedCategory) }) { filter ->
                    FilterChip(
                        selected = state.selectedStatusFilter == filter,
                        onClick = { actions.selectStatusFilter(filter) },
                        label = { Text(filter.chipLabel(state)) },
                    )
                }
                // Refresh sits at the end of the chip row and is disabled while a refresh is
                // running.
                item { TextButton(onClick = actions::refresh, enabled = !state.refreshing) { Text("刷新") } }
            }
            // visibleItems is read once, so every branch and the item builder use the same list.
            val visible = state.visibleItems
            // The branch order matters: a load or an error replaces only an empty list. With 5
            // tasks shown, a running refresh or an error message still leaves the 5 rows on
            // screen.
            when {
                // The loader is placed inside an item block of a LazyColumn.
                state.loading && visible.isEmpty() -> LazyColumn(Modifier.fillMaxSize()) {
                    item { TasksLoadingItem() }
                }
                // A blank errorMessage means no error, and the branch falls through to the empty
                // state.
                state.errorMessage.isNotBlank() && visible.isEmpty() -> Column(
                    modifier = Modifier.fillMaxSize().padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    Text(state.errorMessage, style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.height(12.dp))
                    Button(onClick = actions::retry) { Text("重试") }
                }
                visible.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("暂无任务", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // LazyColumn rejects duplicate keys, so taskCode must be unique within
                    // visibleItems. The key also keeps a row's state attached to its task when the
                    // list reorders.
                    items(
                        count = visible.size,
                        key = ItemKeyFunction({ (it as TownTaskListItemUi).taskCode }, visible),
                        contentType = ItemContentTypeFunction(DefaultContentType, visible),
                        itemContent = itemContent(
                            items = visible,
                            currentCategory = state.selectedCategory,
                            detailLoadingTaskCode = state.detailLoadingTaskCode,
                            onOpenDetail = actions::openTaskDetail,
                        ),
                    )
                }
            }
        }
    }

    // The dialog is emitted after the Surface, so it appears over the screen. submitting is true
    // only when the running action is for this dialog's task code, so a submit for another task
    // leaves this button alone.
    state.detailDialog?.let { detail ->
        TownTaskDetailDialog(
            detail = detail,
            submitting = state.actionSubmittingTaskCode == detail.taskCode,
            onAction = actions::submitTaskAction,
            onDismiss = actions::closeTaskDetail,
        )
    }
}

/**
 * Only three labels carry counts; for example, 3 available tasks gives "可接取 3". The when has no
 * else branch, so adding a filter entry will not compile until it has a label here.
 */
private fun TaskStatusFilter.chipLabel(state: TasksUiState): String = when (this) {
    TaskStatusFilter.All -> "全部"
    TaskStatusFilter.Available -> "可接取 ${state.counts.available}"
    TaskStatusFilter.InProgress -> "进行中 ${state.counts.inProgress}"
    TaskStatusFilter.Claimable -> "可领取 ${state.counts.claimable}"
    TaskStatusFilter.Locked -> "未解锁"
    TaskStatusFilter.Completed -> "已完成"
    TaskStatusFilter.Expired -> "已过期"
}

/** One task card: type tag and title, brief, progress, deadline and status. */
@Composable
internal fun TaskRow(
    ui: TownTaskListItemUi,
    isCurrent: Boolean,
    isLoading: Boolean,
    onClick: () -> Unit,
) {
    val type = ui.taskType.visuals()
    val status = ui.state.visuals()
    // clip comes before clickable, so the ripple follows the 14.dp corners. Taps are ignored while
    // this row's detail is loading, so a second request cannot start.
    Surface(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).clickable(enabled = !isLoading, onClick = onClick),
        color = type.container,
        shape = RoundedCornerShape(14.dp),
    ) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the title the width left over by the spinner and the status
                // pill, so a long title is ellipsized instead of pushing them off the row.
                Text(
                    text = ui.taskType.titlePrefix + ui.title,
                    modifier = Modifier.weight(1f),
                    color = type.content,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                )
                // The spinner and its 6.dp gap sit just left of the status pill.
                if (isLoading) {
                    CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                    Spacer(Modifier.width(6.dp))
                }
                // A 999.dp radius is more than half the pill's height, which gives it fully round
                // ends.
                Box(
                    Modifier.clip(RoundedCornerShape(999.dp)).background(status.container)
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                ) {
                    Text(ui.state.label, color = status.content, style = MaterialTheme.typography.labelSmall.copy(fontWeight = status.fontWeight))
                }
            }
            // The spacer is added only together with the brief, so a blank brief leaves no gap.
            if (ui.brief.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(ui.brief, color = type.content, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
            }
            // This row shows only for the Current category and only when either text is present.
            // With only a deadline, the empty progress text still takes the weighted width, which
            // keeps the deadline at the right.
            if (isCurrent && (ui.progressText.isNotBlank() || ui.deadlineText.isNotBlank())) {
                Spacer(Modifier.height(4.dp))
                Row {
                    Text(ui.progressText, modifier = Modifier.weight(1f), color = type.accent, style = MaterialTheme.typography.labelSmall)
                    Text(ui.deadlineText, color = type.content, style = MaterialTheme.typography.labelSmall)
                }
            }
            // Rewards A×100 and B×2 read "奖励：A×100、B×2" on one ellipsized line.
            if (ui.rewards.isNotEmpty()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "奖励：" + ui.rewards.joinToString("、") { "${it.rewardName}×${it.quantity}" },
                    color = type.content,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
