/*
 * Holds label text, a drawable icon, a container color and a label color as one value.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.ui.graphics.Color
import org.jetbrains.compose.resources.DrawableResource

internal data class RecordTypeVisual(
    val label: String,
    val icon: DrawableResource,
    val container: Color,
    val labelColor: Color,
)
