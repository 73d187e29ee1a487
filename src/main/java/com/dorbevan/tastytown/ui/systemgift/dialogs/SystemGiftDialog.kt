/*
 * Renders a modal dialog that lists pending system gifts and past claim results. Everything it
 * shows comes from a SystemGiftUiState passed in by the caller, and user actions go back out
 * through the onClaim, onClaimAll, onRefresh and onClose callbacks, so the dialog keeps no state
 * of its own. SystemGiftDialog lays out a header, a scrolling lazy list and a button row, and
 * wraps each list entry in a GiftPanel. Reward lists go through RewardsFlow, which draws one
 * RewardRow per reward, choosing an icon and, for results, the granted or discarded amounts. The
 * loading, submitting and error fields of the state decide which entries appear and which buttons
 * are enabled.
 */
package com.dorbevan.tastytown.ui.systemgift.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.placeholder_64
import com.dorbevan.tastytown.resources.ui_jin_bi
import com.dorbevan.tastytown.resources.ui_jing_yan
import com.dorbevan.tastytown.resources.ui_yuan_bao
import com.dorbevan.tastytown.resources.ui_yuan_bao_ji_fen
import com.dorbevan.tastytown.ui.components.TownAsyncImage
import com.dorbevan.tastytown.ui.systemgift.contract.SystemGiftRewardUi
import com.dorbevan.tastytown.ui.systemgift.state.SystemGiftUiState
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Nothing here changes the state, so the dialog updates only when the caller recomposes it with a
 * new state after a callback. onClaim is forwarded unchanged to GiftDetailPanel for each pending
 * item.
 */
@Composable
fun SystemGiftDialog(
    state: SystemGiftUiState,
    onClaim: (Long) -> Unit,
    onClaimAll: () -> Unit,
    onRefresh: () -> Unit,
    onClose: () -> Unit
) {
    // A back press or a tap outside reaches onClose. Turning off usePlatformDefaultWidth lets the
    // card set its own width through widthIn and fillMaxWidth instead of taking the platform's
    // dialog width.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // maxHeight here is the height left after this padding, and it sets the card's height cap.
        BoxWithConstraints(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp)
        ) {
            // The card may use at most 88% of the available height. For example, 800dp available
            // gives a cap of 704dp.
            val dialogMaxHeight = maxHeight * 0.88f

            // minOf keeps the minimum from exceeding the maximum. On a short window where the cap
            // is 220dp, the minimum becomes 220dp instead of 280dp. Width fills the space up to
            // 420dp.
            Card(
                modifier = Modifier
                    .widthIn(max = 420.dp)
                    .fillMaxWidth()
                    .heightIn(
                        min = minOf(280.dp, dialogMaxHeight),
                        max = dialogMaxHeight
                    ),
                shape = RoundedCornerShape(26.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFFFFCF6)),
                border = BorderStroke(1.dp, Color(0xFFE5D3B3))
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            Brush.verticalGradient(
                                listOf(Color(0xFFFFF4D7), Color(0xFFFFFBF3), Color.White)
                            )
                        )
                        .padding(14.dp)
                ) {
                    Text(
                        text = "小镇好礼",
                        color = Color(0xFF65401D),
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "每一份心意，都为掌柜准备",
                        color = Color(0xFF99754F),
                        style = MaterialTheme.typography.bodySmall
                    )
                    Spacer(modifier = Modifier.height(10.dp))

                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = Color(0xFFFFE8CC)
                    ) {
                        Text(
                            text = "礼包奖励领取后将直接发放到账",
                            color = Color(0xFF9A5067),
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp)
                        )
                    }

                    Spacer(modifier = Modifier.height(10.dp))
                    // weight(1f, fill = false) lets the list shrink to fit its content while
                    // taking only the space the header and button row leave. A long list then
                    // scrolls and the buttons stay on screen.
                    LazyColumn(
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Entries appear in this order: loading indicator, load error with retry,
                        // claim error, results heading and results, pending items, then the
                        // empty-state message.
                        if (state.loading) {
                            item(content = SystemGiftDialogsSlots.SystemGiftDialog.loadingIndicator)
                        }
                        state.error?.let { message ->
                            item {
                                Text(
                                    text = message,
                                    color = MaterialTheme.colorScheme.error,
                                    style = MaterialTheme.typography.bodySmall
                                )
                                // Retry is disabled while a load or a claim is running, so a
                                // refresh cannot start while another request is in flight.
                                TextButton(onClick = onRefresh, enabled = !state.submitting && !state.loading) { Text("重试") }
                            }
                        }
                        // A claim error has no retry button and appears above whatever results and
                        // pending items remain.
                        state.claimError?.let { message ->
                            item {
                                Text(
                                    text = message,
                                    color = MaterialTheme.colorScheme.error,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }

                        if (state.results.isNotEmpty()) {
                            item { GiftPanel { Text("领取结果", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold) } }
                        }
                        // The "result:" and "pending:" prefixes let one configId appear as both a
                        // result and a pending item without a key clash in the LazyColumn. A
                        // repeated configId within a single list would still give duplicate keys.
                        items(state.results, key = { "result:${it.configId}" }) { result ->
                            GiftPanel { ClaimResultPanel(result) }
                        }

                        items(state.items, key = { "pending:${it.configId}" }) { item ->
                            GiftPanel { GiftDetailPanel(item, state, onClaim) }
                        }

                        // This message appears only when nothing is pending, no load is running
                        // and no load error is set. If any result succeeded it shows the
                        // all-claimed text. Otherwise, for example when every result failed or
                        // there are no results, it shows the nothing-available text.
                        if (state.items.isEmpty() && !state.loading && state.error == null) {
                            item {
                                Text(
                                    when {
                                        state.results.any { it.success } -> "当前礼包已全部领取"
                                        else -> "暂无可领取礼包"
                                    },
                                    modifier = Modifier.padding(vertical = 10.dp),
                                    color = Color(0xFF866645)
                                )
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(12.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                        OutlinedButton(onClick = onClose, modifier = Modifier.weight(1f)) {
                            Text("关闭")
                        }
                        // Weights of 1 and 1.4 give this button about 58% of the row (1.4 / 2.4).
                        // It is enabled only when nothing is loading or submitting and at least
                        // one item is pending.
                        Button(
                            onClick = onClaimAll,
                            modifier = Modifier.weight(1.4f),
                            enabled = !state.loading && !state.submitting && state.items.isNotEmpty()
                        ) {
                            // The label switches to the in-progress text while a claim is being
                            // submitted.
                            Text(if (state.submitting) "领取中…" else "全部领取")
                        }
                    }
                }
            }
        }
    }
}

/**
 * The content lambda runs in ColumnScope with 8dp spacing, so a caller can emit several children
 * and they stack inside one rounded, translucent panel.
 */
@Composable
internal fun GiftPanel(content: @Composable ColumnScope.() -> Unit) {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = Color.White.copy(alpha = 0.8f),
        border = BorderStroke(1.dp, Color(0xFFEBDDC4))
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = content
        )
    }
}

/**
 * Rewards wrap onto as many lines as the width needs. showGrantStatus is passed to every RewardRow
 * as its result flag.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun RewardsFlow(rewards: List<SystemGiftRewardUi>, showGrantStatus: Boolean) {
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        rewards.forEach { reward ->
            RewardRow(reward = reward, result = showGrantStatus)
        }
    }
}

@Composable
private fun RewardRow(reward: SystemGiftRewardUi, result: Boolean) {
    // A reward counts as discarded only when grant status is shown and grantStatus is exactly
    // "DISCARDED". Any other status is treated as granted.
    val discarded = result && reward.grantStatus == "DISCARDED"
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Only RESOURCE rewards with one of four known codes get a built-in icon. Every other type
        // and code, including GOODS, gets null.
        val icon: DrawableResource? = when (reward.rewardType) {
            "RESOURCE" -> when (reward.rewardCode) {
                "YUANBAO_POINTS" -> Res.drawable.ui_yuan_bao_ji_fen
                "YUANBAO" -> Res.drawable.ui_yuan_bao
                "EXP" -> Res.drawable.ui_jing_yan
                "GOLD" -> Res.drawable.ui_jin_bi
                else -> null
            }
            else -> null
        }
        // When there is no icon the placeholder is used. It also serves as the loading and error
        // image for remote GOODS pictures.
        val resolvedIcon = icon ?: Res.drawable.placeholder_64
        // The box is 20dp wide for a known resource icon and 32dp otherwise, and always 32dp tall,
        // so reward rows share one height. For example, GOLD gives a 20×32 box and GOODS gives
        // 32×32.
        Box(
            modifier = Modifier.size(if (icon != null) 20.dp else 32.dp, 32.dp),
            contentAlignment = Alignment.Center
        ) {
            when {
                // Only GOODS rewards with a non-blank imageUrl load a remote image. A GOODS reward
                // with a blank URL falls to the else branch and shows the placeholder at 32dp.
                reward.rewardType == "GOODS" && reward.imageUrl.isNotBlank() -> {
                    TownAsyncImage(
                        url = reward.imageUrl,
                        contentDescription = reward.name,
                        modifier = Modifier.size(32.dp),
                        placeholder = painterResource(resolvedIcon),
                        error = painterResource(resolvedIcon)
                    )
                }
                else -> {
                    Image(
                        painter = painterResource(resolvedIcon),
                        contentDescription = reward.name,
                        modifier = Modifier.size(if (icon != null) 20.dp else 32.dp)
                    )
                }
            }
        }
        Spacer(modifier = Modifier.width(4.dp))
        // fill = false lets this column take only the width its text needs, so a short name does
        // not stretch the row inside the flow layout.
        Column(modifier = Modifier.weight(1f, fill = false), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = "${reward.name} × ${reward.quantity}",
                color = Color(0xFF65401D),
                style = MaterialTheme.typography.bodySmall
            )
            // Grant lines appear only for results. A discarded reward shows zero received. Any
            // other reward shows grantedQuantity, which is shown separately because it is its own
            // field and may differ from quantity.
            if (result) {
                Text(
                    text = if (discarded) "已丢弃 · 实际到账 0" else "已到账 ${reward.grantedQuantity}",
                    color = if (discarded) Color(0xFFB44F29) else Color(0xFF377650),
                    style = MaterialTheme.typography.labelSmall
                )
                // grantMessage is shown only under discarded rewards, in the same warning color as
                // the discarded line.
                if (discarded) {
                    Text(
                        text = reward.grantMessage,
                        color = Color(0xFFB44F29),
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
        }
    }
}
