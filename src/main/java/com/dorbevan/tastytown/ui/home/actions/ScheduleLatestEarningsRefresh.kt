package com.dorbevan.tastytown.ui.home.actions

import kotlinx.coroutines.delay

/** Reloads the latest earnings and growth notices after [delayMillis]. */
internal suspend fun HomeActions.scheduleLatestEarningsRefresh(delayMillis: Long) {
    // Cancelling during this delay skips both loads.
    delay(delayMillis)
    // The job is one-shot, so it is cleared before loading.
    latestEarningsRefreshJob = null
    loadLatestEarnings()
    loadGrowthNotices()
}
