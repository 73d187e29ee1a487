/*
 * When Compose disposes the effect that returned this object, dispose calls actions.onLeave, so
 * removal from composition runs the leave action.
 */
package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.kitchenware.actions.MyKitchenwareDetailActions

internal class MyKitchenwareDetailLeaveEffect(
    private val actions: MyKitchenwareDetailActions,
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
