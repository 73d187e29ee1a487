package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.home.LocalGlobalUiState
import com.dorbevan.tastytown.ui.temple.contract.ChefBattleOutcome
import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattleSnapshot
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleEnergyCostAnimation
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleResourceCostAnimation
import kotlinx.coroutines.delay

@Composable
private fun TopBattleCard(
    ui: NpcChefBattleSnapshot,
    backgroundColors: List<Color>,
    timeText: String,
    challengeBookCostAnimation: NpcChefBattleResourceCostAnimation?,
    energyCostAnimation: NpcChefBattleEnergyCostAnimation?,
    onPreparationCostAction: () -> Unit,
    onEnergySupplyAction: () -> Unit,
    onChallengeBookCostAnimationConsumed: () -> Unit,
    onEnergyCostAnimationConsumed: () -> Unit,
) {
    val globalState = LocalGlobalUiState.current
    // Clear each cost animation once it has had time to play
    LaunchedEffect(challengeBookCostAnimation) {
        if (challengeBookCostAnimation != null) {
            delay(2000L)
            onChallengeBookCostAnimationConsumed()
        }
    }
    // Keyed on eventKey, not the whole object, so a new event restarts the 700 ms wait and cancels
    // the pending consume, while a changed value with the same key does not.
    LaunchedEffect(energyCostAnimation?.eventKey) {
        if (energyCostAnimation != null) {
            delay(700L)
            onEnergyCostAnimationConsumed()
        }
    }
    // Rebuilt only when the colour list changes, not on every recomposition.
    val cardBrush = remember(backgroundColors) {
        Brush.verticalGradient(colors = backgroundColors)
    }
    // Positive score lead of the player in the last round, otherwise 0
    val myLastGain = remember(ui.rounds) {
        // Example: last round 30 to 12 gives 18, 10 to 25 gives 0, and no rounds gives 0.
        ui.rounds.lastOrNull()?.let { it.myRoundScore - it.npcRoundScore }?.coerceAtLeast(0) ?: 0
    }
    // The reason is hidden for Win, Lose and ChallengedToday even when battling is not allowed.
    val showCannotBattleReason = !ui.canBattle &&
        ui.outcome !in setOf(ChefBattleOutcome.Win, ChefBattleOutcome.Lose, ChefBattleOutcome.ChallengedToday)
    Card(
        shape = RoundedCornerShape(CardRadius),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, Color(0xFFE6B978).copy(alpha = 0.38f)),
    ) {
        topBattleCardLambda4(cardBrush, ui, showCannotBattleReason, timeText, onPreparationCostAction, myLastGain, challengeBookCostAnimation, globalState, onEnergySupplyAction, energyCostAnimation, this)
    }
}

@Composable
private fun EnergyCostText(
    animation: NpcChefBattleEnergyCostAnimation?,
) {
    AnimatedVisibility(
        visible = animation != null,
        enter = fadeIn(animationSpec = tween(durationMillis = 120)),
        exit = fadeOut(animationSpec = tween(durationMillis = 260)),
    ) {
        // During the 260 ms fade-out this content is still composed with animation already null,
        // so it must handle null.
        energyCostTextLambda0(animation, this)
    }
}

@Composable
private fun PreparationCostAnimation(
    animation: NpcChefBattleResourceCostAnimation?,
    modifier: Modifier = Modifier,
) {
    AnimatedVisibility(
        visible = animation != null,
        modifier = modifier,
        enter = fadeIn(animationSpec = tween(durationMillis = 120)),
        exit = fadeOut(animationSpec = tween(durationMillis = 260)),
    ) {
        preparationCostAnimationLambda0(animation, this)
    }
}

private val CardRadius = 22.dp
