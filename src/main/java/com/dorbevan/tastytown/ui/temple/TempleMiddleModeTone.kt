/*
 * Data class grouping the colors for one mode; two tones compare equal only when all eight colors
 * match.
 */
package com.dorbevan.tastytown.ui.temple

import androidx.compose.ui.graphics.Color

internal data class TempleMiddleModeTone(
    val start: Color,
    val middle: Color,
    val end: Color,
    val border: Color,
    val heading: Color,
    val accent: Color,
    val footBackground: Color,
    val footText: Color,
)
