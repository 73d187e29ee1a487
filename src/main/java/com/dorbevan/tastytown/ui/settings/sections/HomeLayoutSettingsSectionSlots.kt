/*
 * Holds one shared no-op composable for slots that must render nothing.
 */
package com.dorbevan.tastytown.ui.settings.sections

import androidx.compose.runtime.Composable

internal object HomeLayoutSettingsSectionSlots {
    // Empty composable content.
    internal val emptyContent: @Composable () -> Unit = {}
}
