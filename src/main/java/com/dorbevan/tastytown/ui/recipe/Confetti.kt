/*
 * Holds one confetti piece's angle, distance, fall, size, rotation, opacity and color as immutable
 * values.
 */
package com.dorbevan.tastytown.ui.recipe

import androidx.compose.ui.graphics.Color

internal data class Confetti(
    val angle: Float,
    val distance: Float,
    val fall: Float,
    val width: Float,
    val height: Float,
    val rotation: Float,
    val alpha: Float,
    val color: Color
)
