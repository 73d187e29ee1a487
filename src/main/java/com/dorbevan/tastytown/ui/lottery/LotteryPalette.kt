/*
 * Bundles the lottery UI's colors (text, accent, glass gradient stops, strokes, reward tints and
 * disabled-button colors) into one module-internal value.
 */
package com.dorbevan.tastytown.ui.lottery

import androidx.compose.ui.graphics.Color

internal data class LotteryPalette(
    val title: Color,
    val body: Color,
    val hint: Color,
    val accent: Color,
    val trim: Color,
    val glassMiddle: Color,
    val glassBottom: Color,
    val cardStroke: Color,
    val infoBackground: Color,
    val rewardStroke: Color,
    val rewardTints: List<Color>,
    val disabledButton: Color,
    val disabledText: Color,
)
