package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.temple.contract.ChefBattleOutcome
import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattleSnapshot
import com.dorbevan.tastytown.ui.temple.contract.RoundRecord
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleEnergyCostAnimation
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleResourceCostAnimation
import kotlinx.coroutines.CoroutineScope

/**
 * Top bar over a scrolling list; all battle state and actions pass straight through to the list
 * content.
 */
@Composable
private fun NpcChefBattleContentPage(
    pageBg: Brush,
    pageTitle: String,
    onNavigateUp: () -> Unit,
    toolbarBackgroundColor: Color,
    listState: LazyListState,
    ui: NpcChefBattleSnapshot,
    headerBackgroundColors: List<Color>,
    timeText: State<String>,
    challengeBookCostAnimation: NpcChefBattleResourceCostAnimation?,
    energyCostAnimation: NpcChefBattleEnergyCostAnimation?,
    onPreparationCostAction: () -> Unit,
    onEnergySupplyAction: () -> Unit,
    onChallengeBookCostAnimationConsumed: () -> Unit,
    onEnergyCostAnimationConsumed: () -> Unit,
    elderBattleFinished: Boolean,
    towerBattleFinished: Boolean,
    remain: MutableIntState,
    busy: Boolean,
    onStart: () -> Unit,
    onContinue: () -> Unit,
    onRestart: () -> Unit,
    lastRound: RoundRecord?,
    revealedJudgeCount: MutableIntState,
    loading: Boolean,
    scrollToTopAfterRestart: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(pageBg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The backdrop is off and container and brush share one color, so the bar draws as a flat
        // color.
        CommonTopBar(
            title = pageTitle,
            onNavigateUp = onNavigateUp,
            enableBackdrop = false,
            containerColor = toolbarBackgroundColor,
            backgroundBrush = SolidColor(toolbarBackgroundColor),
            contentColor = Color.White,
        )

        // In a Column, fillMaxSize here takes only the height left below the top bar. The same
        // listState also goes to the list content, so both work on one scroll position.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(start = 12.dp, end = 12.dp, top = 10.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Two callbacks are renamed on the way in: onChallengeBookCostAnimationConsumed
            // becomes onBookCostAnimationConsumed and revealedJudgeCount becomes revealedJudges.
            // The mutable states are handed over as objects, so writes made in the list content
            // change the caller's values.
            NpcChefBattleContentListContent(
                elderBattleFinished = elderBattleFinished,
                towerBattleFinished = towerBattleFinished,
                ui = ui,
                lastRound = lastRound,
                headerBackgroundColors = headerBackgroundColors,
                challengeBookCostAnimation = challengeBookCostAnimation,
                energyCostAnimation = energyCostAnimation,
                onPreparationCostAction = onPreparationCostAction,
                onEnergySupplyAction = onEnergySupplyAction,
                onBookCostAnimationConsumed = onChallengeBookCostAnimationConsumed,
                onEnergyCostAnimationConsumed = onEnergyCostAnimationConsumed,
                timeText = timeText,
                busy = busy,
                onStart = onStart,
                onContinue = onContinue,
                onRestart = onRestart,
                remain = remain,
                revealedJudges = revealedJudgeCount,
                onNavigateUp = onNavigateUp,
                loading = loading,
                scrollToTopAfterRestart = scrollToTopAfterRestart,
                coroutineScope = coroutineScope,
                listState = listState,
            )
        }
    }
}

@Composable
private fun TopBattleCardFeedback(
    ui: NpcChefBattleSnapshot,
    animatedVisibilityScope: AnimatedVisibilityScope,
) {
    // Only a Lose outcome shows the taunt; every other outcome, whatever it is, falls to the
    // cannot-battle text, so this must be called only when one of those two messages applies.
    val feedback = if (ui.outcome == ChefBattleOutcome.Lose) {
        // A null loseTaunt falls back to a fixed line rather than showing nothing.
        ui.loseTaunt ?: "就这？锅都没热就想赢？"
    } else {
        "不可赛厨：${ui.cannotBattleReason ?: "当前不可赛厨"}"
    }
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        HorizontalDivider(color = Color.White.copy(alpha = 0.18f))
        Text(
            text = feedback,
            color = Color(0xFFFFD7D1),
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
