package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.ui.home.shared.CommonTopBar
import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattleSnapshot
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleEnergyCostAnimation
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleResourceCostAnimation

// Click handling without the ripple indication.
private fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier =
    clickable(
        interactionSource = MutableInteractionSource(),
        indication = null,
        role = Role.Button,
        onClick = onClick
    )

// Top bar plus the loading text, or the error text with a retry button.
@Composable
private fun ScreenContent(
    pageTitle:String,onNavigateUp: () -> Unit,
    toolbarBackgroundColor:Color,
    loading:Boolean,error:String?,
    onRetry:()->Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTopBar(
            title = pageTitle,
            onBackClick = onNavigateUp,
            showDivider = false,
            backgroundColor = toolbarBackgroundColor,
            brush = SolidColor(toolbarBackgroundColor),
            contentColor = Color.White
        )
        // Fills the space left under the top bar, so the status text centers in the body rather
        // than on the whole screen.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Loading takes precedence. While it is true, any error is ignored and no retry button
            // is offered.
            if (loading) {
                Text(
                    text = "正在拉取赛厨状态…",
                    color = Color(0xFF7A3C1E),
                    fontWeight = FontWeight.SemiBold
                )
            } else {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = error ?: "赛厨状态暂不可用",
                        color = Color(0xFF7A3C1E),
                        fontWeight = FontWeight.SemiBold
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // The button exists only in the not-loading branch, so a retry cannot be
                    // tapped while a load is already shown as running.
                    Button(onClick = onRetry) { Text("重试") }
                }
            }
        }
    }
}

/**
 * Receives the time text as a State and reads its value here, not at the call site. Each time
 * change then recomposes only this item and not the list that passes it in.
 */
@Composable
private fun LazyItemScope.TopBattleCardItem(
    ui: NpcChefBattleSnapshot,
    headerBackgroundColors:List<Color>,
    challengeBookCostAnimation: NpcChefBattleResourceCostAnimation,
    energyCostAnimation: NpcChefBattleEnergyCostAnimation,
    onPreparationCostAction: () -> Unit,
    onEnergySupplyAction: () -> Unit,
    onChallengeBookCostAnimationConsumed: ()->Unit,
    onEnergyCostAnimationConsumed: ()->Unit,
    timeText: State<String>,
) {
    TopBattleCard(
        ui = ui,
        headerBackgroundColors = headerBackgroundColors,
        timeText = timeText.value,
        challengeBookCostAnimation = challengeBookCostAnimation,
        energyCostAnimation = energyCostAnimation,
        onPreparationCostAction = onPreparationCostAction,
        onEnergySupplyAction = onEnergySupplyAction,
        onChallengeBookCostAnimationConsumed = onChallengeBookCostAnimationConsumed,
        onEnergyCostAnimationConsumed = onEnergyCostAnimationConsumed,
    )
}
