/*
 * Runs a rock-paper-scissors screen. RpsGameScreen draws the page from BarRpsUiState and keeps the
 * round's local state in remembered MutableState holders. It passes these holders by reference
 * into startRound, so the top-level functions can change what the screen shows. A hand button
 * calls startRound, which either diverts to handleUnavailablePick or sets the phase to Waiting,
 * sends the pick through actions.playRps and, on the result callback, launches revealRound in the
 * screen's coroutine scope. The phase gates both input and display: taps are dropped while Waiting
 * or Reveal, and the outcome block is drawn only in Result.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.bar.actions.BarRpsActions
import com.dorbevan.tastytown.ui.bar.sections.BarRemoteImage
import com.dorbevan.tastytown.ui.bar.state.BarRpsUiState
import com.dorbevan.tastytown.ui.home.dialogs.MysteryCouponDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The three hands, by the server's choice codes. */
internal enum class Pick(val code: String, val label: String, val color: Color) {
    /**
     * fromCode matches these codes ignoring case; label is the button text when the server's own
     * label is blank, and color tints both the button and the hand card.
     */
    Rock("ROCK", "石头", RpsColors.Rock),
    Scissors("SCISSORS", "剪刀", RpsColors.Scissors),
    Paper("PAPER", "布", RpsColors.Paper);

    companion object {
        /**
         * Returns the first entry whose code equals the input ignoring case, e.g. "paper" gives
         * Paper; any other code gives null, and the screen then draws no button for that choice.
         */
        fun fromCode(code: String): Pick? = entries.firstOrNull { it.code.equals(code, ignoreCase = true) }
    }
}

/** Where the round stands: choosing, waiting for the server, revealing both hands, showing the result. */
internal enum class RoundPhase { Choose, Waiting, Reveal, Result }

/** The server's result types of a round, by name. */
internal enum class RoundResult(val label: String, val color: Color) {
    /**
     * The label and colour are drawn as the headline of the result block, read through the
     * outcome's result field.
     */
    WIN("你赢了", RpsColors.Win),
    DRAW("平局", RpsColors.Draw),
    LOSE("你输了", RpsColors.Lose),
}

/**
 * Starts a round with pick: refused while images are not ready, a round is running or the page
 * cannot play (no ticket opens the coupon dialog); otherwise the pick is sent and the server's
 * result is revealed.
 */
internal fun startRound(
    state: BarRpsUiState,
    countdown: BarCountdownDisplay,
    actions: BarRpsActions,
    scope: CoroutineScope,
    pickImagesPrepared: MutableState<Boolean>,
    phase: MutableState<RoundPhase>,
    insufficientGoodsText: String,
    pendingPlayerPick: MutableState<Pick?>,
    finalPlayerPick: MutableState<Pick?>,
    finalWenjiePick: MutableState<Pick?>,
    outcome: MutableState<Outcome?>,
    unavailableNotice: MutableState<String?>,
    wenjieLine: MutableState<String?>,
    playerPreview: MutableState<Pick?>,
    wenjiePreview: MutableState<Pick?>,
    revealPulse: Animatable<Float, AnimationVector1D>,
    pick: Pick,
) {
    // A round in flight or being revealed swallows further taps; Choose and Result both let a new
    // round start, so a tap on the result view begins the next round.
    if (phase.value == RoundPhase.Waiting || phase.value == RoundPhase.Reveal) return
    // Any one of three gates diverts the tap: hand images not marked prepared, a countdown that
    // needs syncing, or actions reporting that a round cannot start now.
    if (!pickImagesPrepared.value || countdown.needsSync || !actions.canStartRoundNow()) {
        handleUnavailablePick(
            state, countdown, actions, scope, pickImagesPrepared, phase, insufficientGoodsText, pendingPlayerPick,
            finalPlayerPick, finalWenjiePick, outcome, unavailableNotice, wenjieLine, playerPreview, wenjiePreview,
            revealPulse, pick,
        )
        return
    }
    // Reset before sending: the player's hand shows at once as a preview, while the bartender's
    // preview, both final hands, the old outcome and any notice are cleared; wenjieLine is left as
    // it is here.
    pendingPlayerPick.value = pick
    playerPreview.value = pick
    wenjiePreview.value = null
    finalPlayerPick.value = null
    finalWenjiePick.value = null
    outcome.value = null
    unavailableNotice.value = null
    // Setting Waiting before the request is what makes a second tap return early at the top, and
    // it switches the bartender's card to the waiting mark.
    phase.value = RoundPhase.Waiting
    actions.playRps(
        playerChoice = pick.code,
        onResult = { result ->
            scope.launch {
                // The reveal runs in the screen's scope, and the pending pick is cleared only
                // after revealRound returns.
                revealRound(result, revealPulse, finalPlayerPick, finalWenjiePick, phase, wenjieLine, unavailableNotice, outcome, state)
                pendingPlayerPick.value = null
            }
        },
        onError = { message ->
            pendingPlayerPick.value = null
            phase.value = RoundPhase.Choose
            unavailableNotice.value = message
        },
    )
}

/**
 * A pick that cannot start a round: without tickets it says so and opens the coupon dialog,
 * otherwise it asks to wait; the round's state is left as it is.
 */
internal fun handleUnavailablePick(
    state: BarRpsUiState,
    countdown: BarCountdownDisplay,
    actions: BarRpsActions,
    scope: CoroutineScope,
    pickImagesPrepared: MutableState<Boolean>,
    phase: MutableState<RoundPhase>,
    insufficientGoodsText: String,
    pendingPlayerPick: MutableState<Pick?>,
    finalPlayerPick: MutableState<Pick?>,
    finalWenjiePick: MutableState<Pick?>,
    outcome: MutableState<Outcome?>,
    unavailableNotice: MutableState<String?>,
    wenjieLine: MutableState<String?>,
    playerPreview: MutableState<Pick?>,
    wenjiePreview: MutableState<Pick?>,
    revealPulse: Animatable<Float, AnimationVector1D>,
    pick: Pick,
) {
    // Tickets are checked first: with zero or fewer tickets the notice names the missing goods and
    // the coupon dialog opens, and no countdown sync is requested even if one is due.
    if (state.ticketCount <= 0L) {
        unavailableNotice.value = insufficientGoodsText
        actions.openMysteryCouponDialog()
    } else {
        // With tickets left, a due sync is requested and the player is asked to wait; nothing else
        // in the round changes, so the phase stays where it was.
        if (countdown.needsSync) actions.syncCountdown()
        unavailableNotice.value = "请稍候再出拳"
    }
}

/**
 * Rock-paper-scissors against the bartender: ticket and streak, the two hands, the result with its
 * rewards, and one button per hand.
 */
@Composable
fun RpsGameScreen(
    state: BarRpsUiState,
    actions: BarRpsActions,
) {
    // Runs onEnter once each time the screen enters composition; the DisposableEffect returns
    // LeaveOnDispose(actions) as its result, which Compose disposes when the screen leaves
    // composition.
    LaunchedEffect(Unit) { actions.onEnter() }
    DisposableEffect(Unit) { LeaveOnDispose(actions) }
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }
    val scope = rememberCoroutineScope()
    // The streak countdown is active only while the current streak is above zero; its needsSync
    // flag later gates startRound.
    val countdown = rememberBarCountdown(
        seconds = state.streakRemainingSeconds,
        active = state.currentWinStreak > 0,
        revision = state.countdownRevision,
        loading = state.loading,
        busy = state.submitting,
        syncState = state.countdownSyncState,
        onSync = actions::syncCountdown,
    )
    // Round state is held with remember, so it survives recomposition but starts fresh whenever
    // the screen re-enters composition; images count as prepared from the start.
    val pickImagesPrepared = remember { mutableStateOf(true) }
    val phase = remember { mutableStateOf(RoundPhase.Choose) }
    val pendingPlayerPick = remember { mutableStateOf<Pick?>(null) }
    val finalPlayerPick = remember { mutableStateOf<Pick?>(null) }
    val finalWenjiePick = remember { mutableStateOf<Pick?>(null) }
    val outcome = remember { mutableStateOf<Outcome?>(null) }
    val unavailableNotice = remember { mutableStateOf<String?>(null) }
    val wenjieLine = remember { mutableStateOf<String?>(null) }
    val playerPreview = remember { mutableStateOf<Pick?>(null) }
    val wenjiePreview = remember { mutableStateOf<Pick?>(null) }
    // Starts at 1f and is handed to revealRound through startRound.
    val revealPulse = remember { Animatable(1f) }
    // Falls back to a default goods name when consumeGoodsName is blank, then appends the
    // not-enough suffix used by handleUnavailablePick.
    val insufficientGoodsText = "${state.consumeGoodsName.ifBlank { "猜拳券" }}不足"

    Column(
        modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(RpsColors.BgTop, RpsColors.BgMid, RpsColors.BgBottom))),
    ) {
        CommonTopBar(title = state.pageTitle.ifBlank { "猜拳" }, onBackClick = actions::onNavigateUp)
        // Before the first load completes, a spinner shows while loading or while no error is
        // known, and the error text only once loading has stopped with an error; return@Column
        // skips the page body, but the coupon dialog below is still composed.
        if (!state.initialized) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                if (state.loading || state.error == null) CircularProgressIndicator(color = RpsColors.Accent)
                else Text(state.error, color = RpsColors.Lose)
            }
            return@Column
        }
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            BarRemoteImage(imageUrl = state.headerImageUrl, contentDescription = null, modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp))
            Text(state.ruleLine, color = RpsColors.TextMuted, fontSize = 13.sp)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                BarRemoteImage(imageUrl = state.consumeGoodsImageUrl, contentDescription = state.consumeGoodsName, modifier = Modifier.size(24.dp))
                Text("${state.consumeGoodsName} ×${state.ticketCount}", color = RpsColors.TextStrong)
                TextButton(onClick = actions::openMysteryCouponDialog) { Text("获取", color = RpsColors.Accent) }
            }
            // The remaining time is appended only while a streak is running, e.g. streak 3 with
            // best 5 adds the formatted countdown, while streak 0 shows none.
            Text(
                "连胜 ${state.currentWinStreak}（最高 ${state.maxWinStreak}）" +
                    if (state.currentWinStreak > 0) " · ${formatBarRemainingTime(countdown.seconds)}" else "",
                color = RpsColors.TextStrong,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.CenterVertically) {
                // Final hands take priority over previews, so during Waiting the player's preview
                // shows while the bartender's card shows the waiting mark.
                HandCard("你", finalPlayerPick.value ?: playerPreview.value)
                Text("VS", color = RpsColors.Accent, fontWeight = FontWeight.Bold)
                HandCard("文杰", finalWenjiePick.value ?: wenjiePreview.value, waiting = phase.value == RoundPhase.Waiting)
            }
            // The bartender's line from the round replaces the state's opening line once it is
            // non-null.
            Text(wenjieLine.value ?: state.roundStartLine, color = RpsColors.TextMuted)
            // The outcome block appears only in Result, so a stale outcome stays hidden in every
            // other phase; discarded rewards are muted and carry their reason in brackets.
            outcome.value?.takeIf { phase.value == RoundPhase.Result }?.let { result ->
                Text(result.result.label, color = result.result.color, fontWeight = FontWeight.Bold, fontSize = 20.sp)
                if (result.rewardText.isNotBlank()) Text(result.rewardText, color = RpsColors.TextStrong)
                result.rewards.forEach { reward ->
                    Text(
                        "${reward.name} ×${reward.quantity}" + if (reward.discarded) "（${reward.discardReason}）" else "",
                        color = if (reward.discarded) RpsColors.TextMuted else RpsColors.TextStrong,
                        fontSize = 13.sp,
                    )
                }
            }
            unavailableNotice.value?.let { Text(it, color = RpsColors.Lose, fontSize = 13.sp) }
            if (state.rewardRuleHint.isNotBlank()) Text(state.rewardRuleHint, color = RpsColors.TextMuted, fontSize = 12.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Buttons follow the server's choice list in order; a code that fromCode does not
                // know is skipped, and every button is disabled while the state is submitting.
                state.choices.forEach { choice ->
                    val pick = Pick.fromCode(choice.choiceCode) ?: return@forEach
                    Button(
                        onClick = {
                            startRound(
                                state, countdown, actions, scope, pickImagesPrepared, phase, insufficientGoodsText,
                                pendingPlayerPick, finalPlayerPick, finalWenjiePick, outcome, unavailableNotice, wenjieLine,
                                playerPreview, wenjiePreview, revealPulse, pick,
                            )
                        },
                        enabled = !state.submitting,
                        colors = ButtonDefaults.buttonColors(containerColor = pick.color, contentColor = RpsColors.OnButton),
                    ) { Text(choice.label.ifBlank { pick.label }) }
                }
            }
        }
    }
    val couponDialog = state.mysteryCouponDialog
    // The dialog needs both the visible flag and non-null dialog state.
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
 * Shows a title over one hand: the waiting mark takes priority over any pick, a missing pick shows
 * a question mark, and the text takes the pick's colour when there is one.
 */
@Composable
private fun HandCard(title: String, pick: Pick?, waiting: Boolean = false) {
    Surface(shape = RoundedCornerShape(16.dp), color = RpsColors.Card) {
        Column(modifier = Modifier.padding(14.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(title, color = RpsColors.TextMuted, fontSize = 12.sp)
            Text(
                text = if (waiting) "…" else pick?.label ?: "？",
                color = pick?.color ?: RpsColors.TextStrong,
                fontWeight = FontWeight.Bold,
                fontSize = 22.sp,
            )
        }
    }
}
