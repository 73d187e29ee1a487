/*
 * Groups the three colors a chip draws with: background, content, border.
 */
package com.dorbevan.tastytown.ui.settings

import androidx.compose.ui.graphics.Color

internal data class ChipColors(
    val background: Color,
    val content: Color,
    val border: Color,
)
