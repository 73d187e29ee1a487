package com.dorbevan.tastytown.ui.battle

import androidx.compose.ui.graphics.Color

/**
 * Background, border and text colours applied together to one zone.
 */
private data class ArchiveZoneAccent(
    val zoneBg: Color,
    val zoneBorder: Color,
    val zoneText: Color
)
