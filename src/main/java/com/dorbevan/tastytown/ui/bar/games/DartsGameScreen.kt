/*
 * Draws the darts game from BarDartsUiState, rebuilt on each composition into a DartsGameSnapshot
 * that feeds the header, board and round list; submitting, loading and the chosen ring are read
 * from the state itself. A countdown runs while gameStatus is PLAYING, and a separate effect keyed
 * on animationRoundNo waits 900 ms before calling finishThrowAnimation. The section under the
 * board is chosen by the snapshot's phase, and taps reach BarDartsActions directly or through
 * callables built from it. The rules and coupon dialogs are composed after the main column, so
 * they can show even before initialization.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.foundation.Canvas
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.bar.actions.BarDartsActions
import com.dorbevan.tastytown.ui.bar.contract.DartsGameSnapshot
import com.dorbevan.tastytown.ui.bar.contract.DartsPhase
import com.dorbevan.tastytown.ui.bar.contract.DartsRing
import com.dorbevan.tastytown.ui.bar.contract.toDartsGameSnapshot
import com.dorbevan.tastytown.ui.bar.sections.BarRemoteImage
import com.dorbevan.tastytown.ui.bar.state.BarDartsUiState
import com.dorbevan.tastytown.ui.home.dialogs.MysteryCouponDialog
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import kotlinx.coroutines.delay

/**
 * Darts against the bartender over three rounds: choose the ring to aim at and throw; the server
 * scores both throws. Shows the board with the hits, the rounds, totals, today's points and rank,
 * and the settlement with its rewards.
 */
@Composable
fun DartsGameScreen(
    state: BarDartsUiState,
    actions: BarDartsActions,
) {
    // Same entry, leave and back handling as the cup game: onEnter once per entry, the leave
    // effect's dispose on exit, and back press routed to onNavigateUp.
    LaunchedEffect(Unit) { actions.onEnter() }
    DisposableEffect(Unit) { DartsLeaveEffect(actions) }
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }
    val snapshot = state.toDartsGameSnapshot()
    // Unlike cup guessing there is no countdownNotStarted check, so any PLAYING game counts down
    // and asks for a sync at zero.
    val countdown = rememberBarCountdown(
        seconds = state.remainingSeconds,
        active = state.gameStatus == "PLAYING",
        revision = state.countdownRevision,
        loading = state.loading,
        busy = state.submitting,
        syncState = state.countdownSyncState,
        onSync = SyncCountdownAction(actions),
    )
    // A throw's result shows for a moment before the next round opens.
    LaunchedEffect(state.animationRoundNo) {
        // Keyed on animationRoundNo, so a new throw restarts the 900 ms wait and a change back to
        // null cancels a pending call; null alone does nothing.
        if (state.animationRoundNo != null) {
            delay(900)
            actions.finishThrowAnimation()
        }
    }
    Column(modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(DartsColors.BgTop, DartsColors.BgMid, DartsColors.BgBottom)))) {
        CommonTopBar(title = state.pageTitle.ifBlank { "飞镖" }, onBackClick = actions::onNavigateUp)
        if (!state.initialized) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The spinner shows while loading or while no error exists, and the error text
                // only when loading is over and an error is set; loading with an old error still
                // shows the spinner.
                if (state.loading || state.error == null) CircularProgressIndicator(color = DartsColors.Accent)
                else Text(state.error, color = DartsColors.Lose)
            }
            return@Column
        }
        // Padding before the background leaves a 16 dp margin outside the card; the second padding
        // insets the content 12 dp inside it.
        Column(
            // The texts are dark: they stand on the light header card, not on the dark backdrop.
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)
                .background(DartsColors.HeaderCard, RoundedCornerShape(16.dp)).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            BarRemoteImage(imageUrl = snapshot.headerImageUrl, contentDescription = null, modifier = Modifier.fillMaxWidth())
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("${snapshot.consumeGoodsName} ×${snapshot.ticketCount}", color = DartsColors.TextStrong)
                TextButton(onClick = OpenMysteryCouponAction(actions)) { Text("获取", color = DartsColors.Accent) }
                TextButton(onClick = OpenRulesAction(actions)) { Text("规则", color = DartsColors.TextMuted) }
            }
            Text("今日积分 ${snapshot.todayPoints} · 排名 ${snapshot.todayRank}", color = DartsColors.TextMuted, fontSize = 13.sp)
            // The trophy row appears only when there is a trophy; a blank trophy image falls back
            // to the snapshot's dartsTrophyImageUrl.
            snapshot.dartsTrophy?.let { trophy ->
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    BarRemoteImage(imageUrl = trophy.imageUrl.ifBlank { snapshot.dartsTrophyImageUrl }, contentDescription = trophy.name, modifier = Modifier.size(28.dp))
                    Text("${trophy.name}：${trophy.effectText}", color = DartsColors.TextStrong, fontSize = 13.sp)
                    TextButton(onClick = actions::goToFacilityInstallation) { Text("去安装", color = DartsColors.Action) }
                }
            }
            // The round count is fixed at three in the text; the time appears only while PLAYING
            // and reads 剩余0秒 once it runs out.
            Text(
                "第${snapshot.roundNo}/3轮 · 你 ${snapshot.playerTotalScore} : ${snapshot.npcTotalScore} 文杰" +
                    if (state.gameStatus == "PLAYING") " · ${formatBarRemainingTime(countdown.seconds)}" else "",
                color = DartsColors.TextStrong,
                fontWeight = FontWeight.SemiBold,
            )
            Dartboard(snapshot)
            // Rows are numbered by list position plus one; a missing aim shows — and a missing
            // result -, so a round with only the player's throw shows the bartender's side as —
            // -分.
            snapshot.displayRounds.forEachIndexed { index, round ->
                Text(
                    "第${index + 1}轮  你：${round.playerAimArea?.label() ?: "—"} ${round.playerResult?.score ?: "-"}分" +
                        "  文杰：${round.npcAimArea?.label() ?: "—"} ${round.npcResult?.score ?: "-"}分",
                    color = DartsColors.TextMuted,
                    fontSize = 13.sp,
                )
            }
            if (snapshot.wenjieLine.isNotBlank()) Text(snapshot.wenjieLine, color = DartsColors.TextMuted)
            when (snapshot.phase) {
                DartsPhase.Finished -> {
                    // Only resultType WIN takes the Win colour; any other settlement text uses
                    // Lose.
                    Text(snapshot.settlementText, color = if (snapshot.resultType == "WIN") DartsColors.Win else DartsColors.Lose, fontWeight = FontWeight.Bold)
                    snapshot.finalRewards.forEach { reward ->
                        Text(
                            "${reward.name} ×${reward.quantity}" + if (reward.discarded) "（${reward.discardReason}）" else "",
                            color = DartsColors.TextStrong,
                            fontSize = 13.sp,
                        )
                    }
                    Button(onClick = StartAnotherGameAction(actions)) { Text("再来一局") }
                }
                // Without enough tickets, the ring chips and throw button give way to a button
                // that opens the coupon dialog.
                DartsPhase.TicketNotEnough -> {
                    Text("${snapshot.consumeGoodsName}不足", color = DartsColors.Warn)
                    Button(onClick = OpenMysteryCouponAction(actions)) { Text("获取${snapshot.consumeGoodsName}") }
                }
                // Throwing and Choosing share one layout, but the throw button is enabled only in
                // Choosing; the chips stay clickable during Throwing.
                DartsPhase.Throwing, DartsPhase.Choosing -> {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // A chip is selected when selectedPlayerAimArea equals the ring's name,
                        // and that same name is what selectPlayerAimArea receives.
                        DartsRing.entries.forEach { ring ->
                            FilterChip(
                                selected = state.selectedPlayerAimArea == ring.name,
                                onClick = { actions.selectPlayerAimArea(ring.name) },
                                label = { Text(ring.label()) },
                            )
                        }
                    }
                    Button(
                        onClick = ThrowDartAction(actions),
                        enabled = snapshot.phase == DartsPhase.Choosing && !state.submitting && !state.loading,
                        colors = ButtonDefaults.buttonColors(containerColor = DartsColors.Action),
                    ) { Text("投掷") }
                }
            }
        }
    }
    // Same rules dialog as the cup game, with its own title and section colours.
    if (state.rulesDialog.visible) {
        AlertDialog(
            onDismissRequest = actions::closeRulesDialog,
            title = { Text(state.rulesDialog.title, color = DartsColors.RuleDialogTitle) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    state.rulesDialog.sections.forEach { section ->
                        Text(section.title, color = DartsColors.RuleSectionTitle, fontWeight = FontWeight.SemiBold)
                        section.items.forEach { Text(it, fontSize = 13.sp) }
                    }
                }
            },
            confirmButton = { TextButton(onClick = actions::closeRulesDialog) { Text("知道了") } },
        )
    }
    val couponDialog = state.mysteryCouponDialog
    // Shown only when the flag is set and the dialog state is non-null.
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
 * An exhaustive when, so adding a DartsRing constant fails to compile until it gets a label.
 */
private fun DartsRing.label(): String = when (this) {
    DartsRing.INNER -> "内圈"
    DartsRing.MIDDLE -> "中圈"
    DartsRing.OUTER -> "外圈"
}

/** The board: three rings, with the player's hits in the accent colour and the bartender's in the muted one. */
@Composable
private fun Dartboard(snapshot: DartsGameSnapshot) {
    // Ring radii are 100, 66 and 33 percent of half the canvas's smaller side. Hit coordinates
    // scale by that radius from the centre: with a radius of 200 px, nx 0.5 and ny -0.25 put a 6
    // px dot 100 px right of and 50 px above the centre.
    Surface(shape = RoundedCornerShape(16.dp), color = DartsColors.Arena) {
        Canvas(modifier = Modifier.padding(12.dp).size(180.dp)) {
            val radius = size.minDimension / 2f
            listOf(1f, 0.66f, 0.33f).forEach { ratio ->
                drawCircle(color = DartsColors.ArenaBorder, radius = radius * ratio, style = Stroke(width = 2f))
            }
            snapshot.displayRounds.forEach { round ->
                round.playerHit?.let { drawCircle(DartsColors.Accent, radius = 6f, center = Offset(center.x + it.nx * radius, center.y + it.ny * radius)) }
                round.npcHit?.let { drawCircle(DartsColors.TextMuted, radius = 6f, center = Offset(center.x + it.nx * radius, center.y + it.ny * radius)) }
            }
        }
    }
}
