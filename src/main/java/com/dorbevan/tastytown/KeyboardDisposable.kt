/*
 * Compose effect result that calls the given keyboard dismissal when the effect is disposed.
 */
package com.dorbevan.tastytown

import androidx.compose.runtime.DisposableEffectResult

class KeyboardDisposable(
    private val dismissKeyboard: () -> Unit
) : DisposableEffectResult {
    override fun dispose() {
        dismissKeyboard()
    }
}
