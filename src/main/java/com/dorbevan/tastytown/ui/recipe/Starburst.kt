/*
 * Holds one starburst ray's angle, start radius, travel, length, stroke width, opacity and color.
 */
package com.dorbevan.tastytown.ui.recipe

import androidx.compose.ui.graphics.Color

internal data class Starburst(
    val angle: Float,
    val startRadius: Float,
    val travel: Float,
    val length: Float,
    val stroke: Float,
    val alpha: Float,
    val color: Color
)
