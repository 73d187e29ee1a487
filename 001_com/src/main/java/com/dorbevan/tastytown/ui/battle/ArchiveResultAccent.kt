package com.dorbevan.tastytown.ui.battle

import androidx.compose.ui.graphics.Color

/**
 * Marker, label and value colours for one archive result, kept together.
 */
private data class ArchiveResultAccent(
    val marker: Color,
    val label: Color,
    val value: Color
)
