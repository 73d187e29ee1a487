/*
 * Background and foreground pair; every rail palette slot is one of these.
 */
package com.dorbevan.tastytown.ui.theme

import androidx.compose.ui.graphics.Color

data class RailSegmentColors(
    val bg: Color,
    val fg: Color,
)
