package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.active.state.ActiveUiState
import com.dorbevan.tastytown.ui.home.HomeUiState
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/** Refreshes the daily activity shown on Home, rechecking a few times after a task when asked. */
internal suspend fun HomeActions.refreshDailyActivity(recheckAfterTask: Boolean) {
    // Each entry is a delay before one more read of the daily activity page.
    for (delayMs in if (recheckAfterTask) listOf(0L, 500L, 1500L) else listOf(0L)) {
        // Delays add up, so the three reads happen at about 0, 500 and 2000 ms.
        delay(delayMs)
        when (val result = dailyActivityRepo.getPage()) {
            is ApiResult.Ok -> {
                // Stop if cancelled while the page was loading, before any state changes.
                coroutineContext.ensureActive()
                // This early return leaves dailyActivityRefreshJob set.
                if (!isHomePageActive()) return
                dailyActivityRefreshVersion += 1
                vm.updateHome { it.updateActive(result) }
            }
            is ApiResult.Err -> { /* Errors are ignored; the next read may succeed. */ }
        }
    }
    // Cleared only after every scheduled read has run.
    dailyActivityRefreshJob = null
}

/**
 * Fields not listed keep their values; loading and error state are reset.
 */
private fun HomeUiState.updateActive(result: ApiResult.Ok<ActiveUiState>) = copy(
    active = active.copy(
        expireTime = result.data.expireTime,
        totalPoints = result.data.totalPoints,
        progressTargetPoints = result.data.progressTargetPoints,
        completedTaskCount = result.data.completedTaskCount,
        totalTaskCount = result.data.totalTaskCount,
        activityMedalIconUrl = result.data.activityMedalIconUrl,
        tasks = result.data.tasks,
        rewards = result.data.rewards,
        loading = false,
        initialized = true,
        errorMessage = "",
    ),
)
