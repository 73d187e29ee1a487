package com.dorbevan.tastytown.ui.home.actions

import kotlinx.coroutines.delay

/** Reloads the opening check-in once after [waitMillis] plus a short margin. */
internal suspend fun HomeActions.scheduleOpeningCheckInRefresh(waitMillis: Long) {
    // For example, 1000 ms waits 1250 ms.
    delay(waitMillis + 250L)
    // Wait for any load already running before starting a new one.
    openingCheckInLoadJob?.join()
    // The expiry wait is over, so its job is cleared.
    openingCheckInExpireJob = null
    loadOpeningCheckIn()
}
