/*
 * Fills the ingredient battle screen's three tabs from one IngredientBattleUiState and sends every
 * user choice back through IngredientBattleActions. The LazyListScope extensions are not
 * composable, so they must run inside a lazy list's content block, while signupTabDialogs and
 * lastResultTabDialogs are @Composable and must be called from composition outside that list. Each
 * dialog appears only while its flag or nullable field in the state is set. All cards are built
 * from the private TabCard, Line and FormationRow, and click handlers are created from actions by
 * helpers such as SignupTabOpenTreasureDialog.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.dorbevan.tastytown.ui.components.TownDialog
import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions
import com.dorbevan.tastytown.ui.ingredientbattle.contract.IngredientBattleSlotUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.LastResultStatusUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SignupWindowStatus
import com.dorbevan.tastytown.ui.ingredientbattle.dialogs.TreasurePickerDialog
import com.dorbevan.tastytown.ui.ingredientbattle.dialogs.WishPickerDialog
import com.dorbevan.tastytown.ui.ingredientbattle.state.IngredientBattleUiState

// The tab contents of the ingredient battle screen: sign-up, last result and history.

@Composable
private fun TabCard(content: @Composable () -> Unit) {
    // The background is applied before the padding, so the 12 dp inset lies inside the tinted
    // rounded area rather than outside it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White.copy(alpha = 0.9f), RoundedCornerShape(14.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) { content() }
}

/**
 * Text that is blank emits nothing. Callers can therefore pass optional server strings unchecked,
 * and because no child is placed, the Column's 6 dp spacing is not added for it either.
 */
@Composable
private fun Line(text: String, strong: Boolean = false) {
    if (text.isBlank()) return
    Text(
        text = text,
        fontSize = if (strong) 15.sp else 12.sp,
        fontWeight = if (strong) FontWeight.ExtraBold else FontWeight.Normal,
        color = if (strong) IngredientBattlePalette.accent else IngredientBattlePalette.textWeak,
    )
}

/**
 * Slots are shown in index order whatever the list order. With a null onSlot no clickable is
 * attached, which gives the read-only view of a submitted formation.
 */
@Composable
private fun FormationRow(slots: List<IngredientBattleSlotUi>, onSlot: ((Int) -> Unit)?) {
    // Each slot gets weight 1f, so, for example, five slots share the row width equally. The
    // clickable comes before the padding, so the padded area responds to taps too.
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        slots.sortedBy { it.index }.forEach { slot ->
            Text(
                text = if (slot.isEmpty) "空" else "${slot.name}\n${slot.getShortText()}",
                fontSize = 12.sp,
                color = IngredientBattlePalette.accent,
                modifier = Modifier
                    .weight(1f)
                    .background(IngredientBattlePalette.railBg, RoundedCornerShape(10.dp))
                    .then(if (onSlot != null) Modifier.clickable { onSlot(slot.index) } else Modifier)
                    .padding(6.dp),
            )
        }
    }
}

/**
 * Once signedUp is true, only the status card and the submitted-formation card are added, and the
 * early return keeps the sign-up form out of the list.
 */
fun LazyListScope.signupTabItems(
    state: IngredientBattleUiState,
    actions: IngredientBattleActions,
    openRules: () -> Unit,
) {
    item {
        TabCard {
            Line("第${state.currentPeriodNo}期 · ${state.currentStatusText}", strong = true)
            Line(state.scheduleNotice)
            Line(state.signupNotice)
            // When prefix and target are both blank the result is " ", which is blank, so Line
            // drops the row.
            Line(state.countdownPrefix + " " + state.countdownTargetTime)
            // This is plain Text rather than Line, so the rules link shows in every state.
            Text("规则", fontSize = 12.sp, color = IngredientBattlePalette.playerLink, modifier = Modifier.clickable(onClick = openRules))
        }
    }
    if (state.signedUp) {
        item {
            TabCard {
                Line("已报名 · ${state.signupSubmitted.signupDateText}", strong = true)
                FormationRow(state.signupSubmitted.formation, onSlot = null)
                // The treasure and wish rows appear only when a value was submitted.
                state.signupSubmitted.selectedTreasure?.let { Line("秘宝：${it.name}") }
                state.signupSubmitted.selectedWish?.let { Line("心愿：${it.name}") }
                Line(state.signupSubmitted.noticeText)
            }
        }
        return
    }
    item {
        val guidance = state.signupGuidance
        TabCard {
            Line(guidance.firstFreeTitle, strong = true)
            Line(guidance.firstFreeDescription)
            Line(guidance.formationRequirementText)
            // Tapping a slot passes that slot's index to the handler built from actions.
            FormationRow(state.signupCandidate.formation, onSlot = SignupTabOpenCupboardPicker(actions))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A selected id that is null or missing from the candidate list resolves to null,
                // and the text then falls back to 未携带 or 未选择.
                val treasure = state.signupCandidate.treasures.firstOrNull { it.id == state.selectedTreasureId }
                val wish = state.signupCandidate.wishes.firstOrNull { it.id == state.selectedWishId }
                Text("秘宝：${treasure?.name ?: "未携带"}", fontSize = 12.sp, modifier = Modifier.clickable(onClick = SignupTabOpenTreasureDialog(actions)))
                Text("心愿：${wish?.name ?: "未选择"}", fontSize = 12.sp, modifier = Modifier.clickable(onClick = SignupTabOpenWishDialog(actions)))
                Text(guidance.formationActionText.ifBlank { "随机阵型" }, fontSize = 12.sp, color = IngredientBattlePalette.playerLink, modifier = Modifier.clickable(onClick = SignupTabRandomPickFormation(actions)))
            }
            Line(guidance.signupCostText)
            Line(guidance.signupRewardText)
            state.signupErrorMessage?.let { Text(it, fontSize = 12.sp, color = Color(0xFFD2453A)) }
            // The button is disabled while the window is not Open or while a submission is
            // running. During submission its label also switches to 报名中.
            val open = state.signupWindowStatus == SignupWindowStatus.Open
            if (!open) Line(guidance.signupUnavailableText)
            PrimaryPill(
                text = if (state.submittingSignup) "报名中" else guidance.submitText.ifBlank { "报名" },
                onClick = SignupTabSubmitSignup(actions),
                enabled = open && !state.submittingSignup,
            )
        }
    }
}

/**
 * Each dialog depends on its own flag, so both can be on screen at once. Both pass loading false
 * and no error, and both share dismissChoiceDialogs. Clearing a selection sends null to the same
 * select action that picking uses.
 */
@Composable
fun signupTabDialogs(state: IngredientBattleUiState, actions: IngredientBattleActions) {
    if (state.treasureDialogVisible) {
        TreasurePickerDialog(
            treasures = state.signupCandidate.treasures,
            description = state.treasureDescription,
            loading = false,
            error = null,
            onRetry = SignupTabOpenTreasureDialog(actions),
            selectedId = state.selectedTreasureId,
            onSelect = { actions.selectTreasure(it) },
            onClearSelection = { actions.selectTreasure(null) },
            onDismiss = { actions.dismissChoiceDialogs() },
        )
    }
    if (state.wishDialogVisible) {
        WishPickerDialog(
            wishes = state.signupCandidate.wishes,
            description = state.wishDescription,
            loading = false,
            error = null,
            onRetry = SignupTabOpenWishDialog(actions),
            selectedId = state.selectedWishId,
            onSelect = { actions.selectWish(it) },
            onClearSelection = { actions.selectWish(null) },
            onDismiss = { actions.dismissChoiceDialogs() },
        )
    }
}

/**
 * Adds a champion card and a result card every time, and adds the battle-record and reward cards
 * only when the state calls for them.
 */
fun LazyListScope.lastResultTabItems(state: IngredientBattleUiState, actions: IngredientBattleActions) {
    item {
        TabCard {
            Line("上期冠军：${state.lastChampion.championName.ifBlank { "暂无" }}", strong = true)
            Line(state.lastChampion.formationText)
        }
    }
    item {
        val summary = state.lastResultSummary
        TabCard {
            // NoSettledResult and NotParticipated show only a headline. Every other status shows
            // the four summary lines.
            when (state.lastResultStatus) {
                LastResultStatusUi.NoSettledResult -> Line("上期结果尚未公布", strong = true)
                LastResultStatusUi.NotParticipated -> Line("上期未参赛", strong = true)
                else -> {
                    Line(summary.periodText, strong = true)
                    Line(summary.titleRankText)
                    Line(summary.scoreValueText + " " + summary.metaRankText)
                    Line(summary.formationText)
                }
            }
            // This line is added under every status and is hidden only when the text is blank.
            Line(state.noRewardResultText)
        }
    }
    if (state.pkBriefList.isNotEmpty()) {
        item {
            // The handler is built once per card rather than once per row. It receives the row's
            // list position, not pk.roundIndex.
            val openDetail = OpenPkDetail(actions)
            TabCard {
                Line("对战记录", strong = true)
                state.pkBriefList.forEachIndexed { index, pk ->
                    Text(
                        text = "第${pk.roundIndex}轮 vs ${pk.opponentName} · ${pk.outcome.name}",
                        fontSize = 13.sp,
                        modifier = Modifier.fillMaxWidth().clickable { openDetail(index) }.padding(vertical = 4.dp),
                    )
                }
                Line(state.battleDetailsMessage)
            }
        }
    }
    // The reward card is shown only for RewardAvailable or NoRewardCanTaunt.
    if (state.lastResultStatus == LastResultStatusUi.RewardAvailable || state.lastResultStatus == LastResultStatusUi.NoRewardCanTaunt) {
        item {
            TabCard {
                Line(state.lastReward.rewardPreviewText, strong = true)
                state.lastReward.items.forEach { Line("${it.name} ×${it.count}") }
                // "全部领取" disappears once allRewardsClaimed is true. The taunt button needs a
                // positive pending count and shows that count, e.g. "鄙视（2）".
                if (!state.allRewardsClaimed) PrimaryPill(text = "全部领取", onClick = ClaimAllRewards(actions))
                if (state.lastReward.pendingTauntCount > 0) PrimaryPill(text = "鄙视（${state.lastReward.pendingTauntCount}）", onClick = ClaimRewardAndTaunt(actions))
            }
        }
    }
}

@Composable
fun lastResultTabDialogs(state: IngredientBattleUiState, actions: IngredientBattleActions) {
    if (state.brickBackDialogVisible) {
        // Turning off the platform default width lets the inner Column decide the width, here 88%
        // of the available width.
        TownDialog(onDismissRequest = { actions.dismissBrickBackDialog() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            Column(
                modifier = Modifier.fillMaxWidth(0.88f).background(Color.White, RoundedCornerShape(16.dp)).padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Line("拍砖回敬", strong = true)
                Line("向所有拍过你的玩家回敬一砖")
                PrimaryPill(text = "全部回敬", onClick = { actions.brickBackAllPending() })
                PrimaryPill(text = "取消", onClick = { actions.dismissBrickBackDialog() })
            }
        }
    }
    // A null pkDetailDialog ends the function here. The brick-back dialog is emitted before this
    // point, so it must stay above this return to keep showing.
    val detail = state.pkDetailDialog ?: return
    TownDialog(onDismissRequest = { actions.dismissPkDetail() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            modifier = Modifier.fillMaxWidth(0.88f).background(Color.White, RoundedCornerShape(16.dp)).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Line(detail.titleText, strong = true)
            Line(detail.resultText)
            Line("我方：" + detail.myLineupText)
            Line("对方：" + detail.enemyLineupText)
            Line(detail.revivalNoticeText)
            // Reward items are listed only when showReward is true.
            if (detail.showReward) detail.rewardItems.forEach { Line("${it.name} ×${it.count}") }
            PrimaryPill(text = "关闭", onClick = { actions.dismissPkDetail() })
        }
    }
}

/**
 * Builds a single card. The pending-brick-back flag chooses between a prompt with a button and a
 * placeholder line, and each history entry follows as a headline plus a summary.
 */
fun LazyListScope.historyTabItems(state: IngredientBattleUiState, actions: IngredientBattleActions) {
    item {
        TabCard {
            Line("往期战绩", strong = true)
            if (state.historyHasPendingBrickBack) {
                Line("有人向你拍砖，快去回敬吧")
                PrimaryPill(text = "拍砖回敬", onClick = OpenBrickBackDialog(actions))
            } else {
                Line("暂无待回敬的拍砖")
            }
            state.historyEntries.forEach { entry ->
                Line("${entry.periodText} ${entry.seasonText} ${entry.rankText} ${entry.badgeText}", strong = true)
                Line(entry.summaryText)
            }
        }
    }
}
