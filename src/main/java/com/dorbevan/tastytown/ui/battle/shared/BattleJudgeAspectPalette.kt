/*
 * Holds a Compose Color for five aspects and a fallback; all six must be given.
 */
package com.dorbevan.tastytown.ui.battle.shared

import androidx.compose.ui.graphics.Color

data class BattleJudgeAspectPalette(
    val color: Color,
    val aroma: Color,
    val taste: Color,
    val shape: Color,
    val nutrition: Color,
    val fallback: Color,
)
