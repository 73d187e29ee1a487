/*
 * Groups the four colors of a chip: top, bottom, fg and border.
 */
package com.dorbevan.tastytown.ui.medal

import androidx.compose.ui.graphics.Color

private data class ChipStyle(
    val top: Color,
    val bottom: Color,
    val fg: Color,
    val border: Color,
)
