/*
 * Renders the hire tab from state.hireTab and passes user choices to FriendActions. HireTab builds
 * one LazyColumn with a header item first, showing counts, filter pills and refresh. After it
 * comes either one placeholder item or one row per work order, keyed by order id, with the row
 * content supplied by HireTabItemContent. While hireTab holds a bonusDecision, an AlertDialog lets
 * the user replace one active bonus slot or hire without the incoming bonus. EmptyHintCard is the
 * shared placeholder card. HireWorkOrderCard draws one order and locks its button while a hire is
 * in flight or the order's status is not "AVAILABLE".
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.friend.contract.HireFilter
import com.dorbevan.tastytown.ui.friend.contract.WorkOrderCardUi
import com.dorbevan.tastytown.ui.friend.state.FriendUiState
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton

/**
 * The hire tab: staff against the cap, bonus and refresh counts, the filter, refresh and help,
 * the market's work orders with hiring, and the choice asked when a hire brings one bonus too many.
 */
@Composable
internal fun HireTab(state: FriendUiState, actions: FriendActions) {
    val hire = state.hireTab
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // weight(1f) lets the counts take the free width, which pushes the help icon
                    // to the row's end.
                    Text("员工 ${hire.staffValid}/${hire.staffCap} · 可雇 ${hire.hireAvailable}", fontSize = 13.sp, color = FriendsUiPalette.OpenFg, modifier = Modifier.weight(1f))
                    Box(Modifier.clickable(onClick = actions::openHireHelpDialog)) { helpIcon() }
                }
                Text("加成 ${hire.bonusUsed}/${hire.bonusTotal} · 刷新 ${hire.refreshUsed}/${hire.refreshTotal}", fontSize = 12.sp, color = FriendsUiPalette.CooldownFg)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // One pill is drawn per HireFilter entry, in declaration order. Recommended
                    // gets a fixed label, every other entry shows its enum name, and the selected
                    // one gets the AccentSoft background.
                    HireFilter.entries.forEach { filter ->
                        FlatPillButton(
                            text = if (filter == HireFilter.Recommended) "推荐" else filter.name,
                            onClick = { actions.selectHireFilter(filter) },
                            bg = if (filter == hire.selectedFilter) FriendsUiPalette.AccentSoft else FriendsUiPalette.CooldownBg,
                            height = 28.dp,
                        )
                    }
                    // Disabled while the tab is loading, so a second refresh can't start during
                    // one.
                    FlatPillButton(text = "刷新（剩${hire.refreshRemaining}次）", onClick = actions::refreshHireTab, enabled = !hire.loading, disabledClickEnabled = true, height = 28.dp)
                }
            }
        }
        // Copied into a local so the null check below smart-casts it for EmptyHintCard.
        val error = hire.error
        // As in the friends list, loading and error only show while there are no orders; existing
        // orders stay visible through a reload or a failed load.
        when {
            hire.loading && hire.orders.isEmpty() -> item(content = refreshingHintItem)
            error != null && hire.orders.isEmpty() -> item { EmptyHintCard("人才市场加载失败", error) }
            // With no orders, the button switches the top tab to Friends so a friend can be hired
            // instead.
            hire.orders.isEmpty() -> item {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    EmptyHintCard("暂时没有打工的人", "也可以去雇佣好友")
                    FlatPillButton(text = "去好友列表", onClick = { actions.selectFriendRestaurantTopTab(FriendRestaurantTopTab.Friends) })
                }
            }
            else -> {
                // The content is built once for the whole list and shared by every row, which
                // receives only its index.
                val content = HireTabItemContent(hire.orders, hire, actions)
                // Keys come from order ids, so the ids must be unique within the list, because
                // LazyColumn rejects duplicate keys.
                items(hire.orders.size, key = { hire.orders[it].id }) { index -> content(this, index) }
            }
        }
    }
    // Composed after the LazyColumn, so the dialog shows over the tab only while bonusDecision is
    // non-null.
    hire.bonusDecision?.let { decision ->
        AlertDialog(
            onDismissRequest = actions::dismissHireBonusDecision,
            title = { Text("加成已满") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // A blank server message falls back to the description of the bonus being
                    // offered.
                    Text(decision.message.ifBlank { decision.incomingBonus.description })
                    // Each active slot gets its own replace button, which sends that slot's
                    // employStatusId.
                    decision.activeBonusSlots.forEach { slot ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("${slot.nickname}：${slot.description}", fontSize = 12.sp, modifier = Modifier.weight(1f))
                            FlatPillButton(text = "替换", onClick = { actions.replaceHireBonus(slot.employStatusId) }, height = 26.dp)
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = actions::hireWithoutIncomingBonus) { Text("不要加成，直接雇佣") } },
            dismissButton = { TextButton(onClick = actions::dismissHireBonusDecision) { Text("取消") } },
        )
    }
}

@Composable
internal fun EmptyHintCard(title: String, subtitle: String) {
    // The same shape is used for clip and border, so the outline follows the rounded corners.
    val shape = RoundedCornerShape(14.dp)
    Column(
        modifier = Modifier.fillMaxWidth().clip(shape).background(FriendsUiPalette.Panel).border(1.dp, FriendsUiPalette.Stroke, shape).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(title, fontWeight = FontWeight.Bold, fontSize = 14.sp, color = FriendsUiPalette.OpenFg)
        Text(subtitle, fontSize = 12.sp, color = FriendsUiPalette.CooldownFg)
    }
}

/** One work order: the worker, pay tier and bonus, and the hire button (held while the hire runs). */
@Composable
internal fun HireWorkOrderCard(ui: WorkOrderCardUi, newbieProtected: Boolean, hiring: Boolean, onOpenProfile: () -> Unit, onHire: () -> Unit) {
    val shape = RoundedCornerShape(14.dp)
    Row(
        modifier = Modifier.fillMaxWidth().clip(shape).background(FriendsUiPalette.Panel).border(1.dp, FriendsUiPalette.Stroke, shape).padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Only this text column opens the profile; the hire button beside it handles its own
        // clicks.
        Column(Modifier.weight(1f).clickable(onClick = onOpenProfile)) {
            Text(ui.nickname, fontWeight = FontWeight.SemiBold)
            Text("工资 ${ui.salaryCoins} · 加成 ${ui.employerBonusPct}% / ${ui.bonusDurationHours}小时", fontSize = 12.sp, color = FriendsUiPalette.CooldownFg)
            if (newbieProtected) Text("新手保护中", fontSize = 11.sp, color = FriendsUiPalette.OpenFg)
        }
        // In-flight and status are checked separately. While hiring, the label is "雇佣中..." and the
        // button is disabled with disabledClickEnabled false. When not hiring and the status is,
        // say, anything but "AVAILABLE", the server's status text shows and the button is disabled
        // but keeps disabledClickEnabled true.
        FlatPillButton(
            text = if (hiring) "雇佣中..." else ui.hireStatusText,
            onClick = onHire,
            enabled = !hiring && ui.hireStatus == "AVAILABLE",
            disabledClickEnabled = !hiring,
            height = 28.dp,
        )
    }
}
