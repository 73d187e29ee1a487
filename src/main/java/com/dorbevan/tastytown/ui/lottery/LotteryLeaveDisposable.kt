/*
 * Compose calls dispose when the effect that returned this result leaves composition or restarts,
 * which forwards to LotteryActions.onLeave.
 */
package com.dorbevan.tastytown.ui.lottery

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.lottery.actions.LotteryActions

class LotteryLeaveDisposable(
    private val actions: LotteryActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
