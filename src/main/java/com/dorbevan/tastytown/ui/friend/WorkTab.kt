/*
 * Draws the work tab as a scrolling list with two panels: applying for market work and sending the
 * waiter on a task. The dialogs below the list appear only while their flags or result are set in
 * state. Every value shown is read from state.workTab, and every tap goes to a FriendActions
 * method that updates that state, so the screen only changes after the next recomposition. While
 * tutorialMarketWork is true, the submit button reports where it sits on screen, and a finished
 * application ends that tutorial step.
 */
package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.state.FriendUiState
import com.dorbevan.tastytown.ui.home.shared.FlatPillButton

/**
 * The work tab: going to the talent market (pay tier, application, market broadcast, today's
 * income, rules) and sending the waiter out on a task, with the dialogs each one opens. During the
 * market-work tutorial the application button reports its bounds and its finish.
 */
@Composable
internal fun WorkTab(
    state: FriendUiState,
    actions: FriendActions,
    tutorialMarketWork: Boolean,
    onTutorialActionFinished: () -> Unit,
    onTutorialTargetBoundsChanged: (Rect?) -> Unit,
) {
    val market = state.workTab.marketWork
    val servant = state.workTab.servantWork
    // The same callback is passed to the direct submit and to the replacement confirmation, so the
    // tutorial step finishes whichever path sends the request. Outside the tutorial it does
    // nothing.
    val onApplied = { if (tutorialMarketWork) onTutorialActionFinished() }
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item(content = topSpacerItem)
        item {
            FriendPanel(8.dp) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("去人才市场打工", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    FlatPillButton(text = "规则", onClick = actions::openMarketWorkRulesDialog, height = 28.dp)
                }
                // A non-null error takes the place of the status text rather than showing next to
                // it.
                Text(market.error ?: market.statusText, fontSize = 12.sp, color = FriendsUiPalette.CooldownFg)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each tier button needs both its own enabled flag and canSelectTier. The tier
                    // whose tierCode matches the selected tier gets the accent background.
                    market.salaryTiers.forEach { tier ->
                        FlatPillButton(
                            text = "${tier.label} ${tier.salaryGold}",
                            onClick = { actions.selectMarketWorkTier(tier) },
                            enabled = tier.enabled && market.canSelectTier,
                            bg = if (tier.tierCode == market.selectedTier.tierCode) FriendsUiPalette.AccentSoft else FriendsUiPalette.CooldownBg,
                            height = 28.dp,
                        )
                    }
                }
                // The reward hint is added after " · " only when it is not blank. For example,
                // bonus text "A" with a blank hint shows just "A".
                Text(market.selectedTier.employerBonusText + market.submitRewardHint.let { if (it.isBlank()) "" else " · $it" }, fontSize = 12.sp, color = FriendsUiPalette.OpenFg)
                // The button stays disabled while a submit or a load is running, even when
                // canSubmit is true.
                Button(
                    onClick = { actions.requestMarketWorkApplication(onFinished = onApplied) },
                    enabled = market.canSubmit && !market.submitting && !market.loading,
                    modifier = Modifier.fillMaxWidth().onGloballyPositioned { if (tutorialMarketWork) onTutorialTargetBoundsChanged(it.boundsInRoot()) },
                ) { Text(if (market.submitting) "提交中..." else market.submitButtonText) }
                market.nextWorkTimeText?.let { Text(it, fontSize = 12.sp, color = FriendsUiPalette.CooldownFg) }
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The broadcast action checks canBroadcast and the busy flags again, and shows
                    // a snack instead of the dialog when broadcasting is not possible.
                    FlatPillButton(text = market.broadcastButtonText, onClick = actions::openMarketBroadcastConfirmDialog, enabled = market.canBroadcast && !market.broadcasting, disabledClickEnabled = true, height = 28.dp)
                    Button(onClick = actions::openMarketWorkIncomeDialog, content = todayIncomeButtonContent)
                }
            }
        }
        item {
            FriendPanel(8.dp) {
                Text("派服务员打工", fontWeight = FontWeight.Bold)
                // The text is chosen in this order: the error, then the used-today notice, then
                // the player level.
                Text(servant.error ?: if (servant.usedToday) "今天已经打过工了" else "等级 ${servant.playerLevel}", fontSize = 12.sp, color = FriendsUiPalette.CooldownFg)
                servant.options.forEach { option ->
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Column(Modifier.weight(1f)) {
                            Text(option.name, fontWeight = FontWeight.SemiBold)
                            Text(option.desc, fontSize = 12.sp, color = FriendsUiPalette.CooldownFg)
                        }
                        // While any task is being sent, every option button is disabled, and only
                        // the option whose taskCode matches shows the sending label.
                        FlatPillButton(
                            text = if (servant.submittingTaskCode == option.taskCode) "派出中..." else option.workStatusText,
                            onClick = { actions.startServantWork(option) },
                            enabled = option.canExecute && servant.submittingTaskCode == null,
                            disabledClickEnabled = servant.submittingTaskCode == null,
                            height = 28.dp,
                        )
                    }
                }
            }
        }
    }
    // The dialogs sit outside the LazyColumn, so they do not scroll with the list and do not
    // depend on which items are visible.
    if (market.showBroadcastConfirmDialog) {
        AlertDialog(
            onDismissRequest = actions::dismissMarketBroadcastConfirmDialog,
            text = { Text("发布集市传音后，你的打工申请会在推荐中展示一段时间。") },
            confirmButton = { TextButton(onClick = actions::confirmMarketBroadcast) { Text("发布") } },
            dismissButton = { TextButton(onClick = actions::dismissMarketBroadcastConfirmDialog) { Text("取消") } },
        )
    }
    // Confirming here sends the application with replacementConfirmed set, so this dialog does not
    // open again for the same request.
    if (market.showReplacementConfirmDialog) {
        AlertDialog(
            onDismissRequest = actions::dismissMarketWorkReplacementConfirmDialog,
            text = { Text(market.employerBonus.replacementConfirmText) },
            confirmButton = { TextButton(onClick = { actions.confirmMarketWorkReplacement(onFinished = onApplied) }) { Text("确认") } },
            dismissButton = { TextButton(onClick = actions::dismissMarketWorkReplacementConfirmDialog) { Text("取消") } },
        )
    }
    if (market.showIncomeDialog) {
        AlertDialog(
            onDismissRequest = actions::dismissMarketWorkIncomeDialog,
            title = { Text("今日收入 ${market.todayIncomeCoins} · ${market.todayIncomeOrders}单") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Lists one line per income record. An empty list leaves only the title with
                    // its totals.
                    market.todayIncomeDetails.forEach { Text("${it.employerNickname} · ${it.wageTierLabel} · ${it.wageGold}", fontSize = 12.sp) }
                }
            },
            confirmButton = { Button(onClick = actions::dismissMarketWorkIncomeDialog, content = closeButtonText) },
        )
    }
    // The result dialog stays visible until dismissServantWorkResult clears it. A new task also
    // clears it before its request is sent.
    servant.resultDialog?.let { result ->
        AlertDialog(
            onDismissRequest = actions::dismissServantWorkResult,
            title = { Text(result.title) },
            text = { Text(result.body) },
            confirmButton = { TextButton(onClick = actions::dismissServantWorkResult, content = acknowledgeButtonText) },
        )
    }
}
