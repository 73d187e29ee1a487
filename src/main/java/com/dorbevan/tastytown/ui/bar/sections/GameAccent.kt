package com.dorbevan.tastytown.ui.bar.sections

import androidx.compose.ui.graphics.Color

/**
 * Accent palette for a game: stripe gradient colours and chip colours.
 */
internal data class GameAccent(
    val stripeStart: Color,
    val stripeMiddle: Color,
    val stripeEnd: Color,
    val chipBackground: Color,
    val chipText: Color,
)
