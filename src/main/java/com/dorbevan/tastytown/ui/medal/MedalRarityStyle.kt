/*
 * Holds one rarity's resolved Compose colors and border width, used when drawing a medal and its
 * chip.
 */
package com.dorbevan.tastytown.ui.medal

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

data class MedalRarityStyle(
    val surfaceColors: List<Color>,
    val frameColors: List<Color>,
    val imageColors: List<Color>,
    val ink: Color,
    val chipColors: List<Color>,
    val chipInk: Color,
    val borderWidth: Dp
)
