package com.dorbevan.tastytown.navigation.back

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState

/**
 * Compose-level helper that registers [onBack] with [BackDispatcher] while
 * [enabled] is true and unregisters it on dispose.
 */
@Composable
internal fun BackHandlerCompat(enabled: Boolean = true, onBack: () -> Boolean) {
    // The registered lambda reads the latest onBack, so a new lambda never forces re-registration.
    val latest by rememberUpdatedState(onBack)
    // Keyed on enabled: toggling it disposes the old registration before registering again.
    DisposableEffect(enabled) {
        var unregister: (() -> Unit)? = null
        if (enabled) {
            unregister = BackDispatcher.register { latest() }
        }
        // Null when disabled, so dispose does nothing.
        onDispose { unregister?.invoke() }
    }
}
