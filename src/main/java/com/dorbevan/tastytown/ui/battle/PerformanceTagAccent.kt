package com.dorbevan.tastytown.ui.battle

import androidx.compose.ui.graphics.Color

/**
 * When shine is omitted it takes the background color; when value is omitted, the label color.
 */
internal data class PerformanceTagAccent(
    val background: Color,
    val border: Color,
    val label: Color,
    val value: Color = label,
    val shine: Color = background
)
