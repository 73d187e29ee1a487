/*
 * Draws the cup-guessing bar game and keeps the screen-local state that the server state does not
 * carry. CupGuessGameScreen turns the remaining seconds into a live countdown and remembers the
 * visual phase, local pick and advanced-gate flag, keyed on game status, round and prompt. It then
 * lays out the header, cups, reward groups, buttons and three dialogs. Taps go to startRound,
 * pickCup and continueRound, which check the prepared flag and busy state, turn an expired
 * countdown into a sync, and only then call BarCupGuessActions, changing local state partly before
 * the call and partly in the callbacks they pass.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.bar.actions.BarCupGuessActions
import com.dorbevan.tastytown.ui.bar.sections.BarRemoteImage
import com.dorbevan.tastytown.ui.bar.state.BarCupGuessUiState
import com.dorbevan.tastytown.ui.bar.state.CupGuessRewardUi
import com.dorbevan.tastytown.ui.home.dialogs.MysteryCouponDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar

/** What the cups show: waiting for a round, shuffling, waiting for a pick, or revealing the pick. */
internal enum class CupVisualPhase { Idle, Shuffling, Picking, Revealed }

/** Starts a game (the server takes its ticket); without tickets the coupon dialog opens instead. */
internal fun startRound(
    state: BarCupGuessUiState,
    countdown: BarCountdownDisplay,
    actions: BarCupGuessActions,
    cupImagesPrepared: MutableState<Boolean>,
    visualPhase: MutableState<CupVisualPhase>,
    revealAnimationEnabled: MutableState<Boolean>,
    localSelectedCupNo: MutableState<Int?>,
    shuffleRequest: MutableState<Int>,
) {
    // A tap while the prepared flag is false, or while a load or submit is running, does nothing.
    if (!cupImagesPrepared.value || state.loading || state.submitting) return
    // Once the countdown has run out, the tap is spent on a sync request, and the player has to
    // tap again afterwards.
    if (countdown.needsSync) {
        actions.syncCountdown()
        return
    }
    // Checked after the sync, so when both conditions hold, the first tap only syncs.
    if (state.needsCouponBeforeRound) {
        actions.openMysteryCouponDialog()
        return
    }
    // Cleared before the request, so while the new game loads the cups fall back to the server's
    // selectedCupNo and no reveal flag from the last round lingers.
    localSelectedCupNo.value = null
    revealAnimationEnabled.value = false
    // The phase moves to Picking only inside this callback, and pickCup drops taps outside
    // Picking, so the cups stay inert until startGame calls back; a change of gameStatus or
    // roundNo can also re-create the phase as Picking.
    actions.startGame {
        shuffleRequest.value += 1
        visualPhase.value = CupVisualPhase.Picking
    }
}

/** Picks cupNo in the current round; the server says where the ball was. */
internal fun pickCup(
    state: BarCupGuessUiState,
    countdown: BarCountdownDisplay,
    actions: BarCupGuessActions,
    cupImagesPrepared: MutableState<Boolean>,
    visualPhase: MutableState<CupVisualPhase>,
    localSelectedCupNo: MutableState<Int?>,
    revealAnimationEnabled: MutableState<Boolean>,
    cupNo: Int,
) {
    // A tap in Idle or after Revealed, or during a submit, is dropped, so a revealed round takes
    // no further pick.
    if (!cupImagesPrepared.value || visualPhase.value != CupVisualPhase.Picking || state.submitting) return
    // As in startRound, an expired countdown turns the tap into a sync request and the pick is not
    // recorded.
    if (countdown.needsSync) {
        actions.syncCountdown()
        return
    }
    // Recorded locally before the request so the tapped cup highlights at once; onError clears it,
    // so a failed pick leaves no highlight.
    localSelectedCupNo.value = cupNo
    // On a result the phase becomes Revealed, which switches the cup images to the correct and
    // wrong pictures.
    actions.pickCup(
        selectedCupNo = cupNo,
        onResult = {
            revealAnimationEnabled.value = true
            visualPhase.value = CupVisualPhase.Revealed
        },
        onError = {
            localSelectedCupNo.value = null
        },
    )
}

/** Goes on to the next round after a won round, past the advanced gate when one was shown. */
internal fun continueRound(
    state: BarCupGuessUiState,
    countdown: BarCountdownDisplay,
    actions: BarCupGuessActions,
    cupImagesPrepared: MutableState<Boolean>,
    showAdvancedGate: MutableState<Boolean>,
    revealAnimationEnabled: MutableState<Boolean>,
    shuffleRequest: MutableState<Int>,
) {
    // Unlike startRound, loading does not block a continue; only the prepared flag and a running
    // submit do, and an expired countdown again turns the tap into a sync.
    if (!cupImagesPrepared.value || state.submitting) return
    if (countdown.needsSync) {
        actions.syncCountdown()
        return
    }
    // Cleared before the request, so the advanced dialog closes whether the tap came from its
    // confirm button or from the plain continue button.
    showAdvancedGate.value = false
    revealAnimationEnabled.value = false
    // Only the shuffle counter changes in the callback; the visual phase is left to its remember,
    // which is keyed on roundNo and gameStatus.
    actions.continueGame { shuffleRequest.value += 1 }
}

/**
 * Reward pill with a 20 dp image and name×quantity, plus the discard reason in brackets when
 * discarded. Muted or discarded rewards get the muted text colour, but only muted changes the
 * background: a discarded reward with muted false keeps the RewardCard background.
 */
@Composable
internal fun RewardChip(ui: CupGuessRewardUi, muted: Boolean) {
    Row(
        modifier = Modifier
            .background(if (muted) CupColors.SubSurface else CupColors.RewardCard, RoundedCornerShape(10.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        BarRemoteImage(imageUrl = ui.imageUrl, contentDescription = ui.name, modifier = Modifier.size(20.dp))
        Text(
            "${ui.name}×${ui.quantity}" + if (ui.discarded) "（${ui.discardReason}）" else "",
            color = if (muted || ui.discarded) CupColors.TextMuted else CupColors.TextStrong,
            fontSize = 12.sp,
        )
    }
}

/**
 * Cup guessing: the rewards kept, at risk and lost, the cups of the current round, and the start,
 * continue and claim buttons the game allows.
 */
@Composable
fun CupGuessGameScreen(
    state: BarCupGuessUiState,
    actions: BarCupGuessActions,
) {
    // Keyed on Unit, so onEnter runs once each time the screen enters composition, not on
    // recompositions.
    LaunchedEffect(Unit) { actions.onEnter() }
    // The block must yield a DisposableEffectResult, which CupGuessLeaveEffect(actions) supplies;
    // its dispose part runs once when the screen leaves composition.
    DisposableEffect(Unit) { CupGuessLeaveEffect(actions) }
    // The system back press takes the same onNavigateUp path as the top bar's back arrow.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }
    // Active only in a PLAYING game whose countdown has started; e.g. 90 remaining seconds with
    // countdownNotStarted true display 0, hide the timer text and never request a sync.
    val countdown = rememberBarCountdown(
        seconds = state.remainingSeconds,
        active = state.gameStatus == "PLAYING" && !state.countdownNotStarted,
        revision = state.countdownRevision,
        loading = state.loading,
        busy = state.submitting,
        syncState = state.countdownSyncState,
        onSync = actions::syncCountdown,
    )
    // Remembered without keys, so it survives round changes; all three handlers refuse to act
    // while it is false.
    val cupImagesPrepared = remember { mutableStateOf(true) }
    // Re-created whenever gameStatus or roundNo changes: a PLAYING game with no server pick opens
    // in Picking, anything else in Idle. Re-entering a round that already has a pick therefore
    // shows Idle, with the server's pick highlighted on pending images.
    val visualPhase = remember(state.gameStatus, state.roundNo) {
        mutableStateOf(if (state.gameStatus == "PLAYING" && state.selectedCupNo == null) CupVisualPhase.Picking else CupVisualPhase.Idle)
    }
    // Reset on every new roundNo, so a local pick never highlights a cup in the next round.
    val localSelectedCupNo = remember(state.roundNo) { mutableStateOf<Int?>(null) }
    val revealAnimationEnabled = remember { mutableStateOf(false) }
    val shuffleRequest = remember { mutableIntStateOf(0) }
    // Keyed on the prompt itself: a new non-null prompt, unequal to the last one, shows the gate
    // again. Dismissing only flips this flag, so the same prompt stays hidden.
    val showAdvancedGate = remember(state.copywriting.advancedPrompt) { mutableStateOf(state.copywriting.advancedPrompt != null) }

    Column(modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(CupColors.BgTop, CupColors.BgMid, CupColors.BgBottom)))) {
        CommonTopBar(title = state.pageTitle.ifBlank { "猜酒杯" }, onBackClick = actions::onNavigateUp)
        // Until initialized only a spinner shows; return@Column leaves just the column's content,
        // so the dialogs composed after it can still appear.
        if (!state.initialized) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = CupColors.Accent) }
            return@Column
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            item { BarRemoteImage(imageUrl = state.headerImageUrl, contentDescription = null, modifier = Modifier.fillMaxWidth()) }
            item {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("${state.consumeGoodsName} ×${state.ticketCount}", color = CupColors.TextStrong)
                    TextButton(onClick = actions::openMysteryCouponDialog) { Text("获取", color = CupColors.Mystery) }
                    TextButton(onClick = actions::openRulesDialog) { Text("规则", color = CupColors.TextMuted) }
                }
            }
            // Joins the stage title, or 第N轮 when it is blank, with the remaining time, dropping
            // blank parts; with roundNo 2 and 65 s left this reads 第2轮 · 剩余1分5秒, and at 0 s only
            // 第2轮 remains.
            item {
                Text(
                    listOf(state.copywriting.stageTitle.ifBlank { "第${state.roundNo}轮" }, if (countdown.seconds > 0) formatBarRemainingTime(countdown.seconds) else "")
                        .filter { it.isNotBlank() }.joinToString(" · "),
                    color = CupColors.TextStrong,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            if (state.copywriting.stageHint.isNotBlank()) item { Text(state.copywriting.stageHint, color = CupColors.TextMuted, fontSize = 13.sp) }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Cups are numbered from 1; a cupCount of 0 or less gives an empty range and
                    // no cups.
                    for (cupNo in 1..state.cupCount) {
                        // The local pick wins over the server's selectedCupNo, so the tapped cup
                        // highlights before the server answers.
                        val selected = (localSelectedCupNo.value ?: state.selectedCupNo) == cupNo
                        // Checked in order, so in Revealed the winning cup shows the correct image
                        // even when it was picked; with winning cup 2 and pick 3, cup 2 shows
                        // correct, cup 3 wrong and cup 1 pending.
                        val image = when {
                            visualPhase.value == CupVisualPhase.Revealed && state.winningCupNo == cupNo -> state.cupCorrectImageUrl
                            visualPhase.value == CupVisualPhase.Revealed && selected -> state.cupWrongImageUrl
                            visualPhase.value == CupVisualPhase.Shuffling -> state.cupShufflingImageUrl
                            else -> state.cupPendingImageUrl
                        }
                        // Every cup is clickable in every phase; pickCup's guards decide whether a
                        // tap counts.
                        Surface(
                            modifier = Modifier.clickable {
                                pickCup(state, countdown, actions, cupImagesPrepared, visualPhase, localSelectedCupNo, revealAnimationEnabled, cupNo)
                            },
                            shape = RoundedCornerShape(12.dp),
                            color = if (selected) CupColors.Accent else CupColors.CupCell,
                        ) {
                            Column(modifier = Modifier.padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                BarRemoteImage(imageUrl = image, contentDescription = "酒杯$cupNo", modifier = Modifier.size(56.dp))
                                Text("${cupNo}号", color = CupColors.TextStrong, fontSize = 12.sp)
                            }
                        }
                    }
                }
            }
            if (state.wenjieLine.isNotBlank()) item { Text(state.wenjieLine, color = CupColors.TextMuted) }
            if (state.copywriting.resultText.isNotBlank()) item {
                // Only failedAndFinished selects the Lose colour; any other result text uses Win.
                Text(state.copywriting.resultText, color = if (state.failedAndFinished) CupColors.Lose else CupColors.Win, fontWeight = FontWeight.Bold)
            }
            // Four groups in fixed order, where an empty list adds neither title nor items; the
            // first three fall back to default titles when the copywriting title is blank.
            rewardGroup(state.copywriting.protectedRewardTitle.ifBlank { "已保底奖励" }, state.protectedRewards, muted = false)
            rewardGroup(state.copywriting.currentRewardTitle.ifBlank { "本轮奖励" }, state.riskRewards, muted = false)
            rewardGroup(state.copywriting.reclaimedRewardTitle.ifBlank { "被收回奖励" }, state.reclaimedRewards, muted = true)
            rewardGroup("最终奖励", state.finalRewards, muted = false)
            item(content = cupGuessItemSpacer)
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Start shows only outside PLAYING, while continue and claim follow the
                    // server's availableActions strings, so several buttons can stand side by
                    // side.
                    if (state.gameStatus != "PLAYING") {
                        Button(
                            onClick = { startRound(state, countdown, actions, cupImagesPrepared, visualPhase, revealAnimationEnabled, localSelectedCupNo, shuffleRequest) },
                            enabled = !state.submitting,
                            colors = ButtonDefaults.buttonColors(containerColor = CupColors.Accent, contentColor = CupColors.ActionText),
                        ) { Text("开始游戏") }
                    }
                    if ("CONTINUE" in state.availableActions) {
                        Button(
                            onClick = { continueRound(state, countdown, actions, cupImagesPrepared, showAdvancedGate, revealAnimationEnabled, shuffleRequest) },
                            enabled = !state.submitting,
                        ) { Text("继续挑战") }
                    }
                    if ("CLAIM" in state.availableActions) {
                        Button(onClick = actions::claimRewards, enabled = !state.submitting) { Text("领取奖励") }
                    }
                }
            }
        }
    }
    val advanced = state.copywriting.advancedPrompt
    // Needs the prompt, the local flag and CONTINUE still on offer; once the server drops CONTINUE
    // the dialog goes away even with the flag still true.
    if (advanced != null && showAdvancedGate.value && "CONTINUE" in state.availableActions) {
        AlertDialog(
            onDismissRequest = { showAdvancedGate.value = false },
            title = { Text(advanced.title) },
            text = { Text(advanced.description) },
            confirmButton = {
                TextButton(onClick = { continueRound(state, countdown, actions, cupImagesPrepared, showAdvancedGate, revealAnimationEnabled, shuffleRequest) }) { Text("继续挑战") }
            },
            dismissButton = { TextButton(onClick = { showAdvancedGate.value = false }) { Text("再想想") } },
        )
    }
    if (state.rulesDialog.visible) {
        AlertDialog(
            onDismissRequest = actions::closeRulesDialog,
            title = { Text(state.rulesDialog.title) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    state.rulesDialog.sections.forEach { section ->
                        Text(section.title, fontWeight = FontWeight.SemiBold)
                        section.items.forEach { Text(it, fontSize = 13.sp) }
                    }
                }
            },
            confirmButton = { TextButton(onClick = actions::closeRulesDialog) { Text("知道了") } },
        )
    }
    val couponDialog = state.mysteryCouponDialog
    // Both the visibility flag and a non-null dialog state are needed; the local val lets the null
    // check smart-cast.
    if (state.mysteryCouponDialogVisible && couponDialog != null) {
        MysteryCouponDialog(
            state = couponDialog,
            couponImageUrl = state.consumeGoodsImageUrl,
            onClose = actions::closeMysteryCouponDialog,
            onPrimaryAction = actions::purchaseMysteryCoupon,
        )
    }
}

/**
 * Adds one title item and one item per reward to the lazy list. The key lambda joins title, index
 * and itemCode, so the first reward under 本轮奖励 gets 本轮奖励-0- followed by its itemCode; the same
 * item code in two groups, or twice in one, still yields distinct strings.
 */
private fun androidx.compose.foundation.lazy.LazyListScope.rewardGroup(title: String, rewards: List<CupGuessRewardUi>, muted: Boolean) {
    if (rewards.isEmpty()) return
    item { Text(title, color = CupColors.TextStrong, fontWeight = FontWeight.SemiBold) }
    val content = RewardItemContent(rewards, muted)
    items(rewards.size, key = RewardItemKey({ index, ui -> "$title-$index-${ui.itemCode}" }, rewards), contentType = RewardItemPlaceholder(rewards)) { index ->
        with(content) { Content(index) }
    }
}

