/*
 * Immutable data class grouping five Compose colors; equality and copy cover all five fields.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.ui.graphics.Color

internal data class RewardAccent(
    val background: Color,
    val border: Color,
    val text: Color,
    val hint: Color,
    val buttonBackground: Color
)
