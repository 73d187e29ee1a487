/*
 * Forwards Compose disposal, which happens when the effect leaves composition or its keys change,
 * to actions.onLeave.
 */
package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.temple.actions.TempleTreasureActions

class TempleTreasureLeaveEffect(
    private val actions: TempleTreasureActions
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
