package com.dorbevan.tastytown.ui.ingredientbattle.actions

import kotlinx.coroutines.delay

/**
 * Waits until one second past the reported stage change (30s when no wait is known),
 * then refreshes the current tab or reschedules itself if the page is busy.
 */
internal class StageRefreshTask(
    private val waitMillis: Long,
    private val actions: IngredientBattleActions,
    private val nextRefreshTime: String,
) {
    suspend fun run() {
        // A wait of zero or less falls back to 30s; otherwise add one second of margin, e.g. 5_000
        // becomes 6_000 ms.
        val delayMs = if (waitMillis <= 0L) 30_000L else waitMillis + 1_000L
        delay(delayMs)
        // Stop if this page is no longer the current one.
        if (actions.vm.currentPageActions != actions) return
        // State is read only after the delay, since tabs, loading and dialogs may have changed
        // while waiting.
        val stateNow = actions.vm.homeUiState.value.ingredientBattle
        if (stateNow.loading || stateNow.formationLoading) {
            // Passing the same nextRefreshTime reschedules the same target rather than skipping
            // this stage change.
            actions.scheduleStageRefresh(nextRefreshTime)
            return
        }
        // Don't refresh while a job is running or a dialog is open; try again later.
        if (actions.signupJob?.isActive == true ||
            actions.actionJob?.isActive == true ||
            stateNow.treasureDialogVisible ||
            stateNow.wishDialogVisible ||
            stateNow.historyDetailDialog != null ||
            stateNow.pkDetailDialog != null ||
            stateNow.brickBackDialogVisible
        ) {
            actions.scheduleStageRefresh(nextRefreshTime)
            return
        }
        // Refreshes whichever tab is shown now, not the tab shown when the task was scheduled.
        actions.refreshTab(stateNow.mainTab, autoRefresh = true)
    }
}
