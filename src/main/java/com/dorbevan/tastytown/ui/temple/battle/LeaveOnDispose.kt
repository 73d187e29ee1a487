/*
 * Ends a treasure battle by calling the leave action once this Compose effect result is disposed.
 */
package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.temple.actions.TreasureBattleActions

internal class LeaveOnDispose(
    private val actions: TreasureBattleActions
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
