/*
 * Groups four colors, start, end, border and accent, for one chest.
 */
package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.ui.graphics.Color

internal data class TempleTreasureChestTone(
    val start: Color,
    val end: Color,
    val border: Color,
    val accent: Color
)
