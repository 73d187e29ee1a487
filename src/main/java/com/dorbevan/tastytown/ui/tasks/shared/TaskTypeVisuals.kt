/*
 * Groups the accent, container and content colors chosen per task type.
 */
package com.dorbevan.tastytown.ui.tasks.shared

import androidx.compose.ui.graphics.Color

data class TaskTypeVisuals(
    val accent: Color,
    val container: Color,
    val content: Color,
)
