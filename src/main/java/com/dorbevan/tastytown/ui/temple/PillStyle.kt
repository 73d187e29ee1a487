/*
 * Groups a pill's background color, foreground color and label text.
 */
package com.dorbevan.tastytown.ui.temple

import androidx.compose.ui.graphics.Color

private data class PillStyle(
    val bg: Color,
    val fg: Color,
    val text: String
)
