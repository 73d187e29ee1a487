/*
 * Wires a route-level NPC chef battle screen to its UI state and action callbacks. On entry it
 * registers the target before starting, and on leave it notifies the actions. Before rendering, it
 * checks that the shared state's snapshot belongs to this scene and target, so stale data is never
 * shown.
 */
package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect

import com.dorbevan.tastytown.navigation.NpcChefBattleSceneCode
import com.dorbevan.tastytown.navigation.back.BackHandlerCompat
import com.dorbevan.tastytown.ui.temple.actions.NpcChefBattleActions
import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattleSnapshot
import com.dorbevan.tastytown.ui.temple.state.NpcChefBattleUiState

@Composable
/**
 * NPC 厨师对战场景的 Route 入口。
 *
 * - 进入/离开生命周期由 Screen 负责（LaunchedEffect/DisposableEffect）；
 * - 返回键在此拦截，转交给 actions.onNavigateUp；
 * - 这里只做最外层编排，具体内容由 Content 渲染。
 */
fun NpcChefBattleScreen(
    sceneCode: NpcChefBattleSceneCode,
    targetCode: String,
    state: NpcChefBattleUiState,
    actions: NpcChefBattleActions,
) {
    // The Unit key runs this once per entry into composition. Later changes to sceneCode or
    // targetCode do not re-run it. setTarget must come first so onEnter works against the new
    // target.
    LaunchedEffect(Unit) {
        actions.setTarget(sceneCode, targetCode)
        actions.onEnter()
    }

    DisposableEffect(Unit) {
        onDispose { actions.onLeave() }
    }

    BackHandlerCompat(enabled = true) {
        actions.onNavigateUp()
        true
    }

    // The state may still hold a snapshot from an earlier scene or target. The scene is matched by
    // its enum name.
    val snapshotMatchesTarget = state.snapshot.sceneCode == sceneCode.name && state.snapshot.targetCode == targetCode
    // A mismatched snapshot is swapped for an empty one carrying only the codes.
    val effectiveSnapshot = if (snapshotMatchesTarget) state.snapshot else NpcChefBattleSnapshot(sceneCode = sceneCode.name, targetCode = targetCode)
    val showContent = state.initialized && snapshotMatchesTarget
    // For example, with initialized true, loading false and a snapshot for target "A" while
    // targetCode is "B", content stays hidden and loading is forced true until the matching
    // snapshot arrives.
    val effectiveLoading = state.loading || !snapshotMatchesTarget

    NpcChefBattleContent(
        initialized = showContent,
        loading = effectiveLoading,
        busy = state.busy,
        error = state.error,
        judgeCommentsAnimated = state.judgeCommentsAnimated,
        challengeBookCostAnimation = state.challengeBookCostAnimation,
        energyCostAnimation = state.energyCostAnimation,
        ui = effectiveSnapshot,
        onNavigateUp = actions::onNavigateUp,
        onRetry = actions::retry,
        onPreparationCostAction = actions::purchasePreparationResource,
        onEnergySupplyAction = actions::supplyEnergy,
        onStart = actions::startBattle,
        onContinue = actions::continueBattle,
        onRestart = actions::resetBattle,
        onJudgeCommentsAnimationConsumed = actions::onJudgeCommentsAnimationConsumed,
        onChallengeBookCostAnimationConsumed = actions::onChallengeBookCostAnimationConsumed,
        onEnergyCostAnimationConsumed = actions::onEnergyCostAnimationConsumed,
    )
}
