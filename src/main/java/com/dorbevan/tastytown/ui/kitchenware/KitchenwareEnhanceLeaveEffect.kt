/*
 * When Compose disposes the effect that returned this object, dispose calls actions.onLeave, so
 * leaving the composition runs the leave action.
 */
package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.kitchenware.actions.KitchenwareEnhanceActions

internal class KitchenwareEnhanceLeaveEffect(
    private val actions: KitchenwareEnhanceActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
