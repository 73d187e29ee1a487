/*
 * Groups the background, border and content colours of one chip.
 */
package com.dorbevan.tastytown.ui.rank

import androidx.compose.ui.graphics.Color

internal data class MyRankChipStyle(
    val background: Color,
    val border: Color,
    val content: Color,
)
