package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions
import com.dorbevan.tastytown.ui.battle.contract.CookingContestBattleLogUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestPerformanceUi
import com.dorbevan.tastytown.ui.battle.state.CookingContestUiState
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.delay
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

@Composable
fun CookingContestScreen(
    state: CookingContestUiState,
    resolved: ContestResolvedMeta,
    actions: CookingContestActions,
    modifier: Modifier = Modifier,
) {
    // Ticks once a second so anything reading `now` recomposes for countdowns. The loop stops when
    // this composable leaves composition, because LaunchedEffect cancels its coroutine.
    var now by remember { mutableStateOf(Clock.System.now()) }
    LaunchedEffect(Unit) {
        while (true) {
            now = Clock.System.now()
            delay(1000)
        }
    }
    // Rewritten on every layout pass that changes the root Box size. It starts at zero until the
    // first measurement.
    var contentSize by remember { mutableStateOf(IntSize.Zero) }
    val performance = state.performance
    // When collapsed, only the first three logs are passed down. For example, ten logs show three
    // rows until the list is expanded.
    val logsToShow = performance.battleLogs.let { logs ->
        if (state.recordsExpanded) logs else logs.take(3)
    }
    // Keyed on `actions`, so onDisposeFootEffect runs when the screen leaves composition and also
    // on the old instance whenever a new `actions` object is supplied.
    DisposableEffect(actions) {
        onDispose { actions.onDisposeFootEffect() }
    }

    Box(modifier = modifier.fillMaxSize().onSizeChanged { contentSize = it }) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item {
                HeroCard(state, resolved, actions::onSignupClick, actions::onOpenRules)
            }
            item {
                CurrentPrizesCard(state.prizes, state.prizeHintText, actions::onViewPrize)
            }
            item {
                LastChampionCard(
                    state.lastChampions.iconUrl,
                    state.lastChampions.issueName,
                    state.lastChampions.champions,
                    state.historyHasUnclaimedReward,
                    actions::onOpenChampionDetail,
                    actions::onOpenHistoryReward,
                )
            }
            item {
                MyRecordDetailCard(
                    performance,
                    logsToShow,
                    performance.battleLogs.size,
                    state.recordsExpanded,
                    actions::onToggleRecordsExpanded,
                    actions::onBattleLogClick,
                    actions::onClaimReward,
                    actions::onClaimRoundReward,
                )
            }
        }
    }
}

@Composable
private fun MyRecordDetailCard(
    performance: CookingContestPerformanceUi,
    logs: List<CookingContestBattleLogUi>,
    totalCount: Int,
    expanded: Boolean,
    onExpandToggle: () -> Unit,
    onBattleLogClick: (Long) -> Unit,
    onClaimReward: (Long) -> Unit,
    onClaimRoundReward: (Long) -> Unit,
) {
    val shape = RoundedCornerShape(18.dp)
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, Color(1305975350), shape),
        shape = shape,
        color = CookingContestPalette.cardBg,
    ) {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .background(Brush.horizontalGradient(CookingContestBadgeBackground.reversed()))
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(
                    text = "我的战绩",
                    color = CookingContestPalette.purpleStrong,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = "排名: No.${performance.myRank}",
                    color = CookingContestPalette.brownMuted,
                    fontSize = 10.sp,
                )
            }
            RewardBar(performance, onClaimReward, onClaimRoundReward)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(7.dp),
            ) {
                MetricCell("最高连胜", "${performance.personalHighestRound}连胜", Modifier.weight(1f))
                MetricCell("本期最高", "${performance.winStreak}连胜", Modifier.weight(1f))
                MetricCell("连胜值", "${performance.winStreakValue}", Modifier.weight(1f))
                MetricCell("链接王", "", Modifier.weight(1f))
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(CookingContestPalette.cardInnerBg)
                    .padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    text = "最近对弈",
                    color = CookingContestPalette.brownText,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Tests the full list. `take(3)` of a non-empty list is never empty, so this
                // agrees with `logs`.
                if (performance.battleLogs.isEmpty()) {
                    Text("暂无对战记录", color = CookingContestPalette.brownLight, fontSize = 11.sp)
                } else {
                    logs.forEachIndexed { index, log ->
                        BattleRecordRow(log = log, onClick = { log.matchId?.toLongOrNull()?.let(onBattleLogClick) })
                        // Dividers go only between rows, never after the last one.
                        if (index != logs.lastIndex) HorizontalDivider(color = CookingContestPalette.divider)
                    }
                    // The threshold must match the `take(3)` above. Otherwise the toggle would
                    // show when nothing is hidden, or hide when rows are cut off.
                    if (totalCount > 3) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .height(22.dp)
                                .clip(RoundedCornerShape(999.dp))
                                .background(if (expanded) Color.Transparent else CookingContestPalette.cardInnerBg)
                                .clickable(onClick = onExpandToggle)
                                .padding(horizontal = 12.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = if (expanded) "收起" else "查看更多",
                                color = if (expanded) CookingContestPalette.brownDark else CookingContestPalette.gold,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

@Composable
private fun RewardBar(
    performance: CookingContestPerformanceUi,
    onClaimReward: (Long) -> Unit,
    onClaimRoundReward: (Long) -> Unit,
) {
    val shape = RoundedCornerShape(12.dp)
    val reward = performance.reward
    val buttonText = reward.claimButtonText
    val enabled = reward.claimEnabled
    // Packed ARGB colours. Values whose alpha byte is 0x80 or above exceed Int range, which is why
    // some are written as Long literals.
    val accent = RewardAccent(
        Color(586331460),
        Color(1725469732),
        Color(4286600203L),
        Color(3011274562L),
        Color(821212484),
    )
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, accent.border, shape),
        shape = shape,
        color = accent.background,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(24.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(if (reward.canClaimRoundReward) Color(920478434) else CookingContestPalette.tabInactive),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Text("本期奖励", color = CookingContestPalette.brownSoft, fontSize = 10.sp)
                    Text(
                        text = performance.roundRewardText,
                        color = CookingContestPalette.brownText,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(24.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(accent.stateBg),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Text(
                        text = reward.claimStateText,
                        color = accent.dark.takeIf { reward.claimStateText == "可领取" } ?: CookingContestPalette.greenDone,
                        fontSize = 10.sp,
                    )
                    Box(
                        modifier = Modifier
                            .size(width = 54.dp, height = 18.dp)
                            .clip(RoundedCornerShape(999.dp))
                            .background(
                                if (reward.canClaimReward) {
                                    Brush.horizontalGradient(
                                        listOf(CookingContestPalette.gold, CookingContestPalette.pinkStrong)
                                    )
                                } else {
                                    Brush.horizontalGradient(listOf(CookingContestPalette.grayAction, CookingContestPalette.grayAction))
                                },
                            )
                            .clickable(enabled = enabled, onClick = { onClaimReward(performance.currentRoundId) }),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = buttonText,
                            color = CookingContestPalette.white.takeIf { reward.canClaimReward } ?: Color(4290756547L),
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }
    }
}

private fun formatHms(totalSeconds: Long): String {
    // Negative input is clamped, so an elapsed deadline shows "00:00:00".
    val sec = totalSeconds.coerceAtLeast(0)
    // Hours are not wrapped at 24. For example, 90061 seconds gives "25:01:01", and 360000 or more
    // gives three hour digits.
    val hh = (sec / 3600).toString().padStart(2, '0')
    val mm = ((sec % 3600) / 60).toString().padStart(2, '0')
    val ss = (sec % 60).toString().padStart(2, '0')
    return "$hh:$mm:$ss"
}

// Seconds from now until targetTime (read as Asia/Shanghai local time), never negative;
// null when targetTime is blank or cannot be parsed.
private fun countdownRemainSeconds(now: Instant, targetTime: String): Long? {
    if (targetTime.isBlank()) return null
    // Any parse failure, or a zone lookup failure, becomes null instead of propagating.
    return runCatching {
        // Turns a space-separated date and time into the ISO form LocalDateTime.parse expects.
        // Every space is replaced, not just the first.
        val normalized = targetTime.replace(' ', 'T')
        // The target is always read in a fixed zone, whatever the device's own time zone is.
        val parsed = LocalDateTime.parse(normalized).toInstant(TimeZone.of("Asia/Shanghai"))
        (parsed.epochSeconds - now.epochSeconds).coerceAtLeast(0)
    }.getOrNull()
}
