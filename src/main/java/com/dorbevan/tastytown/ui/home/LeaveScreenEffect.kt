/*
 * Ties onLeave to Compose disposal: when the owning DisposableEffect leaves composition or
 * restarts, dispose forwards to the held actions.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions

internal class LeaveScreenEffect(
    private val actions: TodayMenuManageActions
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
