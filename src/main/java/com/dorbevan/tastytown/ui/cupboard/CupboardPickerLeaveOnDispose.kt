/*
 * Serves as a DisposableEffect result, calling actions.onLeave when the effect leaves composition
 * or restarts.
 */
package com.dorbevan.tastytown.ui.cupboard

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.cupboard.actions.CupboardPickActions

internal class CupboardPickerLeaveOnDispose(
    private val actions: CupboardPickActions
) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
