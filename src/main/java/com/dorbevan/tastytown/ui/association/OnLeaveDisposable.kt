/*
 * Compose calls dispose when the owning DisposableEffect leaves composition or restarts, so this
 * triggers AssociationActions.onLeave then.
 */
package com.dorbevan.tastytown.ui.association

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class OnLeaveDisposable(private val actions: AssociationActions) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
