/*
 * Exposes a GlobalUiState to composables through a static composition local, and falls back to a
 * fresh GlobalUiState() when no provider is present.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.dorbevan.tastytown.ui.home.state.GlobalUiState

/**
 * Because this local is static, providing a different value recomposes the whole provided subtree
 * rather than only the readers.
 */
val LocalGlobalUiState: ProvidableCompositionLocal<GlobalUiState> = staticCompositionLocalOf { GlobalUiState() }

@Composable
fun ProvideGlobalUiState(globalUiState: GlobalUiState, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalGlobalUiState provides globalUiState, content = content)
}
