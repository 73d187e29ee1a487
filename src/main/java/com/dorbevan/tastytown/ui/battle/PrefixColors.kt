/*
 * Private pair of top and bottom colors, visible only within this file.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.ui.graphics.Color

private data class PrefixColors(
    val top: Color,
    val bottom: Color
)
