/*
 * Acts as a disposable effect result that reports leaving the town history to the actions when
 * disposed.
 */
package com.dorbevan.tastytown.ui.specialty

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions

internal class TownHistoryLeaveEffect(
    private val actions: SpecialtyActions
) : DisposableEffectResult {
    override fun dispose() {
        actions.onTownHistoryLeave()
    }
}
