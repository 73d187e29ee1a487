/*
 * Compose DisposableEffectResult whose dispose, run when Compose disposes the owning effect, calls
 * onLeave on the held KitchenwareActions.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.battle.actions.KitchenwareActions

internal class KitchenwareDisposeEffect(
    private val actions: KitchenwareActions
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
