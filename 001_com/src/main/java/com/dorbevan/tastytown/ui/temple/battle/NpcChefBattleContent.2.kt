package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.dorbevan.tastytown.ui.temple.contract.ChefBattleOutcome
import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattleSnapshot
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleEnergyCostAnimation
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleResourceCostAnimation
import kotlinx.coroutines.delay

private val DefaultTowerHeaderBackgroundColors: List<Color> = emptyList()

private val DefaultElderHeaderBackgroundColors: List<Color> = emptyList()

@Composable
fun NpcChefBattleContent(
    initialized: Boolean,
    loading: Boolean,
    busy: Boolean,
    error: String?,
    judgeCommentsAnimated: Boolean,
    challengeBookCostAnimation: NpcChefBattleResourceCostAnimation?,
    energyCostAnimation: NpcChefBattleEnergyCostAnimation?,
    ui: NpcChefBattleSnapshot,
    onNavigateUp: () -> Unit,
    onRetry: () -> Unit,
    onPreparationCostAction: () -> Unit,
    onEnergySupplyAction: () -> Unit,
    onStart: () -> Unit,
    onContinue: () -> Unit,
    onRestart: () -> Unit,
    onJudgeCommentsAnimationConsumed: () -> Unit,
    onChallengeBookCostAnimationConsumed: () -> Unit,
    onEnergyCostAnimationConsumed: () -> Unit
) {
    val pageTitle = if (ui.npcName.isBlank()) "挑战" else "挑战·${ui.npcName}"
    // Uses the snapshot's colours only when every entry is a valid 6-digit hex colour and there are 2 or 3 of them.
    val headerBackgroundColors = remember(ui.sceneCode, ui.headerBackgroundColors) {
        ui.headerBackgroundColors
            .mapNotNull { hex ->
                val raw = hex.trim().removePrefix("#")
                // An "FF" alpha prefix makes the colour opaque: "#FF8800" becomes 0xFFFF8800. Any
                // invalid entry is dropped, so the size check below rejects the whole list.
                if (raw.length != 6) null else ("FF" + raw).toLongOrNull(16)?.let { Color(it) }
            }
            .takeIf { it.size == ui.headerBackgroundColors.size && it.size in 2..3 }
            ?: when (ui.sceneCode) {
                "ELDER_CHEF_BATTLE" -> DefaultElderHeaderBackgroundColors
                else -> DefaultTowerHeaderBackgroundColors
            }
    }
    val toolbarBackgroundColor = headerBackgroundColors.first()

    // Until initialized, only the loading or error screen is shown, and none of the battle state
    // below is created.
    if (!initialized) {
        Surface(color = MaterialTheme.colorScheme.background) {
            NpcChefBattleLoadingContent(
                pageTitle = pageTitle,
                onNavigateUp = onNavigateUp,
                toolbarBackgroundColor = toolbarBackgroundColor,
                loading = loading,
                error = error,
                onRetry = onRetry
            )
        }
        return
    }
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val scrollToTopAfterRestart = remember(ui.sceneCode, ui.targetCode) { mutableStateOf(false) }
    // Keyed on the NPC so the countdown survives recomposition. Negative server values start at 0.
    val remain = remember(ui.npcCode) { mutableIntStateOf(ui.remainingSeconds.coerceAtLeast(0)) }
    // Resyncs the local countdown whenever the snapshot reports a new remaining time.
    LaunchedEffect(ui.npcCode, ui.remainingSeconds) {
        remain.intValue = ui.remainingSeconds.coerceAtLeast(0)
    }
    // The loop ticks once a second until zero. A change of outcome or NPC relaunches the effect,
    // which cancels the running loop, and a non-Ongoing outcome never starts a new one.
    LaunchedEffect(ui.npcCode, ui.outcome) {
        if (ui.outcome != ChefBattleOutcome.Ongoing) return@LaunchedEffect
        while (remain.intValue > 0 && ui.outcome == ChefBattleOutcome.Ongoing) {
            delay(1000)
            remain.intValue = (remain.intValue - 1)
        }
    }
    // For example, 125 seconds reads "2分钟5秒".
    val timeText by remember(remain.intValue) {
        derivedStateOf {
            val value = remain.intValue.coerceAtLeast(0)
            "${value / 60}分钟${value % 60}秒"
        }
    }
    // ChallengedToday ends only an elder battle, not a tower one.
    val elderBattleFinished = ui.sceneCode == "ELDER_CHEF_BATTLE" && (
        ui.outcome == ChefBattleOutcome.Win ||
            ui.outcome == ChefBattleOutcome.Lose ||
            ui.outcome == ChefBattleOutcome.ChallengedToday
    )
    val towerBattleFinished = ui.sceneCode == "TOWER_CHEF_BATTLE" && (
        ui.outcome == ChefBattleOutcome.Win || ui.outcome == ChefBattleOutcome.Lose
    )
    // Scrolls only after a restart has brought the outcome back to Preparing, then clears the flag
    // so it happens once.
    LaunchedEffect(scrollToTopAfterRestart.value, ui.outcome) {
        if (scrollToTopAfterRestart.value &&
            ui.outcome == ChefBattleOutcome.Preparing
        ) {
            listState.scrollToItem(0)
            scrollToTopAfterRestart.value = false
        }
    }
    val lastRound = ui.rounds.lastOrNull()
    val revealedJudgeCount = remember(ui.challengeNo, lastRound?.roundNo) {
        mutableIntStateOf(if (judgeCommentsAnimated) 0 else (lastRound?.judges?.size ?: 0))
    }
    // Re-runs when the round, animation flag or busy state changes. Busy hides every comment.
    // Otherwise comments appear one per 80 ms, so 3 judges are all shown after 240 ms. The
    // consumed callback runs only after a full reveal, so a cancelled run does not report it.
    LaunchedEffect(ui.challengeNo, lastRound?.roundNo, judgeCommentsAnimated, busy) {
        val currentRound = lastRound ?: return@LaunchedEffect
        if (busy) {
            revealedJudgeCount.intValue = 0
            return@LaunchedEffect
        }
        if (!judgeCommentsAnimated) {
            revealedJudgeCount.intValue = currentRound.judges.size
            return@LaunchedEffect
        }
        revealedJudgeCount.intValue = 0
        for (index in currentRound.judges.indices) {
            delay(80)
            revealedJudgeCount.intValue = index + 1
        }
        onJudgeCommentsAnimationConsumed()
    }
    val pageBg = remember {
        Brush.verticalGradient(
            listOf(
                Color(0xFFFFF7E8),
                Color(0xFFFFFBF2),
                Color(0xFFFFFFFF)
            )
        )
    }
    Surface(color = MaterialTheme.colorScheme.background) {
        NpcChefBattlePage(pageBg, pageTitle, onNavigateUp, toolbarBackgroundColor, listState, ui, headerBackgroundColors, timeText, challengeBookCostAnimation, energyCostAnimation, onPreparationCostAction, onEnergySupplyAction, onChallengeBookCostAnimationConsumed, onEnergyCostAnimationConsumed, elderBattleFinished, towerBattleFinished, remain, busy, onStart, onContinue, onRestart, lastRound, revealedJudgeCount, loading, scrollToTopAfterRestart, coroutineScope)
    }
}
