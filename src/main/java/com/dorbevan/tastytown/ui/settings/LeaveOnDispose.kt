/*
 * Returned from a DisposableEffect, so when the effect leaves composition, dispose runs
 * actions.onLeave.
 */
package com.dorbevan.tastytown.ui.settings

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.settings.actions.AccountCancellationActions

class LeaveOnDispose(
    private val actions: AccountCancellationActions,
) : DisposableEffectResult {
    override fun dispose() = actions.onLeave()
}
