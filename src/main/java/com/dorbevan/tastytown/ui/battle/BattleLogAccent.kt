/*
 * Bundles the five Compose colors that style one battle log entry.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.ui.graphics.Color

internal data class BattleLogAccent(
    val background: Color,
    val border: Color,
    val roundBackground: Color,
    val roundText: Color,
    val resultText: Color,
)
