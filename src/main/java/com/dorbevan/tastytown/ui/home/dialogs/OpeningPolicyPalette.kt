/*
 * Holds three colors as one value: an accent, an icon background and a selected-state background.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.ui.graphics.Color

internal data class OpeningPolicyPalette(
    val accent: Color,
    val iconBackground: Color,
    val selectedBackground: Color
)
