package com.dorbevan.tastytown.ui.battle

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.battle.actions.CookingContestActions
import com.dorbevan.tastytown.ui.battle.dialogs.CookingContestRulesDialog
import com.dorbevan.tastytown.ui.battle.dialogs.CookingContestSignupConfirmDialog
import com.dorbevan.tastytown.ui.battle.state.CookingContestUiState
import kotlin.time.Clock
import kotlinx.coroutines.delay

/**
 * Contest screen: state in, every user action out through actions; it also keeps its own
 * one-second clock for the countdowns.
 */
@Composable
fun CookingContestScreen(
    state: CookingContestUiState,
    actions: CookingContestActions,
) {
    LaunchedEffect(Unit) {
        actions.onEnter()
    }
    // Pairs with onEnter above; onExit runs when the screen leaves composition.
    DisposableEffect(Unit) {
        onDispose { actions.onExit() }
    }
    // Back is always consumed (returns true) and handed to onNavigateUp.
    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    // Ticks once per second so the countdowns below stay current.
    val nowState = remember { mutableStateOf(Clock.System.now()) }
    // Keyed on Unit, so this loop starts once and is cancelled only when the screen leaves
    // composition.
    LaunchedEffect(Unit) {
        while (true) {
            delay(1000L)
            nowState.value = Clock.System.now()
        }
    }
    val now = nowState.value
    // Keyed on now as well as state, so this is recomputed every tick.
    val resolved = remember(state, now) {
        val issue = state.issue
        val issueNow = now
        val mapped =
            when {
                issue.signupStatus == "SIGNED" -> ContestHeroState.Signed
                // A missing signupEndTime counts as 1 second left, so a NOT_SIGNED issue without
                // an end time stays open.
                issue.signupStatus == "NOT_SIGNED" ->
                    if ((countdownRemainSeconds(issueNow, issue.signupEndTime) ?: 1L) > 0L) ContestHeroState.Unsigned else ContestHeroState.ClosedUnsigned
                else -> ContestHeroState.ClosedUnsigned
            }
        val countdownRemain = countdownRemainSeconds(issueNow, issue.countdownTargetTime)
        // The countdown is hidden when its target time is missing, when the prefix is blank, or
        // when the hero is Signed and the prefix is exactly "距截止".
        ContestResolvedMeta(
            heroState = mapped,
            statusText = issue.statusText,
            countdownText = if (countdownRemain != null && issue.countdownPrefix.isNotBlank() && !(mapped == ContestHeroState.Signed && issue.countdownPrefix == "距截止")) {
                "${issue.countdownPrefix} ${formatHms(countdownRemain)}"
            } else {
                null
            },
            duration = issue.timeText,
            resultPublishText = issue.resultPublishTimeText.takeIf { mapped == ContestHeroState.Signed && it.isNotBlank() },
            hintText = issue.hintText,
        )
    }

    val performance = state.myPerformance
    // The collapsed list shows at most the first 5 logs.
    val logsToShow = if (state.recordsExpanded) performance.battleLogs else performance.battleLogs.take(5)
    // Placeholder until the first onSizeChanged below replaces it.
    val contentSize = remember { mutableStateOf(IntSize(1, 1)) }

    Surface(color = CookingContestPalette.stageTop) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Keeps a 720:1280 box, sized from the height first.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxSize()
                    .aspectRatio(720f / 1280f, matchHeightConstraintsFirst = true),
            ) {
                // Layout is drawn at 720-unit width; a 360dp-wide box gives scale 0.5.
                val scale = maxWidth / 720.dp
                Box(modifier = Modifier.fillMaxSize()) {
                    Box(
                        modifier = Modifier.onSizeChanged { contentSize.value = it },
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Bottom,
                        ) {
                            BottomDock(
                            ownerLabel = performance.ownerName.ifBlank { "-" },
                            expIsPercent = performance.expIsPercent,
                            expText = performance.expText,
                            expPercent = performance.expPercent,
                            levelText = "Lv.${performance.currentLevel}",
                            kitchenPanelVisible = state.kitchenPanelVisible,
                            kitchenOpen = state.kitchenOpen,
                            energyPercent = performance.energyPercent,
                            energyText = performance.energyText,
                            battleCountText = performance.battleCountText,
                            energyEditMode = state.energyEditMode,
                            openCookingLabel = state.openCookingLabel,
                            actionBusy = state.actionBusy,
                            onDismissKitchen = actions::dismissKitchenPanel,
                            onEnergyPrimary = actions::handleEnergyPrimary,
                            onEnergySecondary = actions::handleEnergySecondary,
                            onOpenCooking = actions::handleOpenCooking,
                            contentScale = scale,
                                //游戏记录
                                 myPerformance=performance,
                            )
                        }
                    }
                }
            }
        }
    }

    CookingContestRulesDialog(
        config = state.rulesDialog,
        onDismiss = actions::dismissRulesDialog,
    )
    CookingContestSignupConfirmDialog(
        config = state.signupDialog,
        effectEnabled = state.signupDialog.issue.signupEnabled,
        countdownText = formatHms(countdownRemainSeconds(now, state.signupDialog.issue.signupEndTime) ?: 0L),
        submitting = state.submitting,
        onDismissConfirm = actions::dismissSignupConfirmDialog,
        onSupplement = actions::supplementEnergy,
        onGoCook = actions::goCook,
        onOpenSignatureDish = actions::openSignatureDish,
        onRetry = actions::retrySignupDialog,
        onConfirm = actions::confirmSignup,
    )
}
