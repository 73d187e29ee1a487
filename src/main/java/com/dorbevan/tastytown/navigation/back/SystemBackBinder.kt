package com.dorbevan.tastytown.navigation.back

import androidx.compose.runtime.Composable

internal object SystemBackBinder {
    /**
     * Emits no UI and registers nothing, so calling it has no effect.
     */
    @Composable
    fun Bind() {
        // No global back binding on this platform.
    }
}
