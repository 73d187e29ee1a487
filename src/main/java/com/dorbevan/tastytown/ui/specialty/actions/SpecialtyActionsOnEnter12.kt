/*
 * Keeps the classroom overview fresh while the scope is active. It first sleeps until the progress
 * end time, then polls every minute once that time has passed. Each wake-up reloads quietly only
 * if these actions are still current, the Classroom tab is shown, and no overview, start, stop,
 * upgrade or promote job is running.
 */
package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Clock

internal suspend fun SpecialtyActions.watchClassroomOverview(scope: CoroutineScope, progressEndTime: Long?) {
    // A null end time means no watching at all.
    progressEndTime ?: return
    var reloadedAtEnd = false
    while (scope.isActive) {
        val now = Clock.System.now().toEpochMilliseconds()
        // Wake up at the progress end time (clamped to 1s..60s), otherwise poll every minute
        val delayMs = if (progressEndTime > 0L && !reloadedAtEnd) {
            val remain = progressEndTime - now
            // For example, 90s left waits 60s, and 300ms left or an end already past waits 1s.
            remain.coerceIn(1_000L, 60_000L)
        } else {
            60_000L
        }
        delay(delayMs)
        if (progressEndTime > 0L && Clock.System.now().toEpochMilliseconds() >= progressEndTime) reloadedAtEnd = true
        if (vm.currentPageActions !== this || vm.homeUiState.value.specialty.mainTab != SpecialtyMainTab.Classroom) continue
        if (classroomOverviewLoadJob?.isActive == true) continue
        if (classroomStartJob?.isActive == true) continue
        if (classroomStopJob?.isActive == true) continue
        if (classroomUpgradeJob?.isActive == true) continue
        if (classroomPromoteJob?.isActive == true) continue
        loadClassroomOverview(showLoading = false)
    }
}
