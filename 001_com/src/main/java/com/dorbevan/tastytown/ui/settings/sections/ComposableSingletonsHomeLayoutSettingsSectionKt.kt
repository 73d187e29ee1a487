package com.dorbevan.tastytown.ui.settings.sections

import androidx.compose.runtime.Composable

internal object ComposableSingletonsHomeLayoutSettingsSectionKt {
    // Empty composable content.
    internal val emptyContent: @Composable () -> Unit = {}
}
