/*
 * Renders the activity reward dialog from an ActivityRewardUiState snapshot and reports each user
 * action through the callbacks, without keeping any state of its own. A fixed header and a fixed
 * bottom action row surround a scrollable LazyColumn. That list shows, in order: errors, a
 * reconcile panel, results from this session, pending reward cards and an empty-state message. A
 * single busy flag drives the progress bar and disables claim, claim-all, refresh and reconcile
 * while any request is running. RewardPanel gives every card the same white bordered style.
 */
package com.dorbevan.tastytown.ui.activityreward.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.dorbevan.tastytown.ui.activityreward.shared.ActivityRewardItems
import com.dorbevan.tastytown.ui.activityreward.state.ActivityRewardUiState
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.components.townStandardDialogWidth

/** 活动奖励弹窗：展示待领取奖励、领取结果与底部动作行。 */
@Composable
fun ActivityRewardDialog(
    state: ActivityRewardUiState,
    onClaim: (String) -> Unit,
    onClaimAll: () -> Unit,
    onRefresh: () -> Unit,
    onReconcile: () -> Unit,
    onClose: () -> Unit,
) {
    // True while loading, submitting or reconciling. Any one of these blocks every server-facing
    // button, but neither close path checks it, so the dialog can still be dismissed mid-request.
    val busy = state.loading || state.submitting || state.reconciling

    // Turning off the platform default width lets townStandardDialogWidth set the width, so the
    // platform's narrower default does not override it.
    TownDialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // BoxWithConstraints supplies maxHeight, which the Surface below uses to cap its own
        // height.
        BoxWithConstraints(
            modifier = Modifier
                .townStandardDialogWidth()
                .padding(vertical = 20.dp),
        ) {
        // Only a maximum height is set, so short content shrinks the card. For example, 800dp of
        // available height caps the card at 704dp (88%), and longer content scrolls inside the
        // list.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = maxHeight * 0.88f),
            shape = RoundedCornerShape(24.dp),
            color = Color(0xFFFFFCF5),
            border = BorderStroke(1.dp, Color(0xFFE5D5B8)),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text(
                    "活动奖励",
                    color = Color(0xFF654329),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge,
                )
                Text(
                    "每一期的努力，都有值得收藏的回响",
                    color = Color(0xFF93785A),
                    style = MaterialTheme.typography.bodySmall,
                )

                // A static notice shown every time, whatever the state holds.
                Surface(shape = RoundedCornerShape(10.dp), color = Color(0xFFFFEED7)) {
                    Text(
                        "每个用户同一周期只能领取一次；本字段在当前后端不写死，以「本周最新活动」返回为准。",
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 8.dp),
                        color = Color(0xFF8B5E83),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }

                // The bar sits above the list and pushes it down while busy is true.
                if (busy) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())

                // weight(1f, fill = false) lets the list take the leftover height without
                // stretching to fill it. This keeps the action row below on screen, and the list
                // scrolls once its content is taller than that space.
                LazyColumn(
                    modifier = Modifier.weight(1f, fill = false).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    state.error?.let {
                        // The message and its retry button share one item. Retry calls onRefresh
                        // and is disabled while busy.
                        item {
                            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                            TextButton(onClick = onRefresh, enabled = !busy) { Text("重新获取最新活动") }
                        }
                    }
                    state.claimError?.let {
                        // A claim failure gets only a message, with no retry of its own; the
                        // per-item buttons stay available for that.
                        item {
                            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                        }
                    }

                    // This panel shows whenever any code is unresolved. The same codes also change
                    // the label of the matching pending card's button further down.
                    if (state.unresolvedCodes.isNotEmpty()) {
                        item {
                            RewardPanel {
                                Text(
                                    "有领取结果待核对",
                                    color = Color(0xFF8D6332),
                                    fontWeight = FontWeight.SemiBold,
                                )
                                Text(
                                    "核对只查询实际结果，不会再次发奖；尚未确认成功的奖励可稍后再次核对，或由你主动重新领取。",
                                    color = Color(0xFF93785A),
                                    style = MaterialTheme.typography.bodySmall,
                                )
                                OutlinedButton(
                                    onClick = onReconcile,
                                    modifier = Modifier.fillMaxWidth(),
                                    enabled = !busy,
                                ) { Text("核对领取结果") }
                            }
                        }
                    }

                    // 本次领取结果的分组标题。
                    if (state.results.isNotEmpty()) {
                        // The section header is emitted only when there are results, so an empty
                        // session shows no stray heading.
                        item {
                            RewardPanel {
                                Text(
                                    "已处理",
                                    color = Color(0xFF118367),
                                    fontWeight = FontWeight.SemiBold,
                                    style = MaterialTheme.typography.labelMedium,
                                )
                                Text(
                                    "已领取、已领过或该期不可领；卡片均不展示「领取」按钮。",
                                    color = Color(0xFF575267),
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                        }
                    }
                    // The "result:" and "pending:" prefixes let one activityCode appear in both
                    // lists without a key clash. Within a single list, codes must be unique,
                    // because LazyColumn rejects duplicate keys.
                    items(state.results, key = { "result:${it.activityCode}" }) { result ->
                        RewardPanel {
                            // When the result carries no name, the raw activity code is shown
                            // instead.
                            val displayName = result.activityName ?: result.activityCode
                            Text(
                                displayName,
                                color = Color(0xFF654329),
                                fontWeight = FontWeight.Bold,
                            )
                            // CLAIMED and ALREADY_CLAIMED count as settled and show a green
                            // message. Any other status, for example one meaning the period is not
                            // claimable, shows an amber message.
                            val settled = result.status in setOf("CLAIMED", "ALREADY_CLAIMED")
                            Text(
                                result.message,
                                color = if (settled) Color(0xFF39714E) else Color(0xFF9B6439),
                                style = MaterialTheme.typography.bodySmall,
                            )
                            ActivityRewardItems(result.rewards)
                        }
                    }

                    // Each pending card always has a claim button, even when the item cannot be
                    // claimed.
                    items(state.items, key = { "pending:${it.activityCode}" }) { item ->
                        RewardPanel {
                            Text(
                                item.activityName,
                                color = Color(0xFF654329),
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleMedium,
                            )
                            Text(
                                "活动排名 ${item.rankNo} · 累计获得 ${item.totalEarned} 积分",
                                color = Color(0xFF93785A),
                                style = MaterialTheme.typography.labelSmall,
                            )
                            ActivityRewardItems(item.rewards)
                            // The reason text appears only for items that cannot be claimed.
                            if (!item.canClaim) {
                                Text(
                                    item.unavailableReason,
                                    color = MaterialTheme.colorScheme.error,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                            // Disabled when busy or when canClaim is false. The button stays
                            // visible in both cases, so the reason text above explains why.
                            Button(
                                onClick = { onClaim(item.activityCode) },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !busy && item.canClaim,
                            ) {
                                // The label switches to the re-claim wording only when this item's
                                // code is still waiting to be reconciled.
                                Text(if (item.activityCode in state.unresolvedCodes) "再次领取这份奖励" else "领取这份奖励")
                            }
                        }
                    }

                    // 仅在初始化完成、列表为空且没有错误时展示空态。
                    if (state.initialized && state.items.isEmpty() && state.error == null) {
                        item {
                            // True as soon as at least one result is settled. For example, one
                            // CLAIMED result plus one other status still selects the completed
                            // message.
                            val allSessionClaimed =
                                state.results.any { it.status in setOf("CLAIMED", "ALREADY_CLAIMED") }
                            Text(
                                if (allSessionClaimed) "当前奖励已领取完成" else "暂无可领取的活动奖励",
                                modifier = Modifier.padding(vertical = 12.dp),
                                color = Color(0xFF93785A),
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                }

                // This row sits outside the LazyColumn, so it stays pinned below the list however
                // long the list is.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Calls the same onClose as dismissing the dialog and is never disabled.
                    OutlinedButton(
                        onClick = onClose,
                        modifier = Modifier.weight(1f),
                    ) { Text("暂不领取") }
                    // Enabled only when not busy and at least one pending item can be claimed. If
                    // every item has canClaim false, the button is disabled even though cards are
                    // shown.
                    Button(
                        onClick = onClaimAll,
                        modifier = Modifier.weight(1.5f),
                        enabled = !busy && state.items.any { it.canClaim },
                    ) {
                        Text(
                            when {
                                // Submitting is checked before reconciling, so when both are true
                                // the label reads as claiming. When only loading is true, the
                                // default label stays while the button is disabled.
                                state.submitting -> "领取中…"
                                state.reconciling -> "核对中…"
                                else -> "全部领取"
                            },
                        )
                    }
                }
            }
        }
        }
    }
}

/**
 * Shared card wrapper for every panel and result in the list, giving them one shape, border and
 * padding.
 */
@Composable
private fun RewardPanel(content: @Composable ColumnScope.() -> Unit) {
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFECDDC4)),
    ) {
        // The caller's content runs in this Column's scope, so its children get 8dp spacing and
        // full width without setting it themselves.
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = content,
        )
    }
}
