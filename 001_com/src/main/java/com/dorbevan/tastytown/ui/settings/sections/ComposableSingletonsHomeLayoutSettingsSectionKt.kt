package com.dorbevan.tastytown.ui.settings.sections

import androidx.compose.runtime.Composable

internal object ComposableSingletonsHomeLayoutSettingsSectionKt {
    // Empty composable content.
    internal val `lambda$1756887866`: @Composable () -> Unit = {}
}
