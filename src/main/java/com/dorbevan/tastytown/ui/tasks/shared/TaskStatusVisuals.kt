/*
 * Bundles the accent, container and content colors plus the font weight that a task status's
 * visuals() returns.
 */
package com.dorbevan.tastytown.ui.tasks.shared

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

data class TaskStatusVisuals(
    val accent: Color,
    val container: Color,
    val content: Color,
    val fontWeight: FontWeight,
)
