package com.dorbevan.tastytown.ui.battle

import androidx.compose.ui.graphics.Color

/**
 * Pairs one card background colour with one panel background colour.
 */
private data class ArenaVisualTone(
    val cardBg: Color,
    val panelBg: Color
)
