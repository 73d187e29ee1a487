/*
 * Pairs a label with a Compose color, visible only within this file.
 */
package com.dorbevan.tastytown.ui.specialty.dialogs

import androidx.compose.ui.graphics.Color

private data class QualityVisual(
    val label: String,
    val color: Color,
)
