/*
 * Ties leaving an energy lottery to Compose effect disposal: when the effect is disposed, onLeave
 * receives the stored lottery code.
 */
package com.dorbevan.tastytown

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.lottery.EnergyLotteryActions

class EnergyLotteryDisposable(
    private val lotteryActions: EnergyLotteryActions,
    private val lotteryCode: String,
) : DisposableEffectResult {
    override fun dispose() {
        lotteryActions.onLeave(lotteryCode)
    }
}
