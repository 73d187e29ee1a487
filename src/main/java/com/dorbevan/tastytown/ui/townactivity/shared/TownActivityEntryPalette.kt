/*
 * Bundles four Compose colors used to style one kind of activity entry.
 */
package com.dorbevan.tastytown.ui.townactivity.shared

import androidx.compose.ui.graphics.Color

data class TownActivityEntryPalette(
    val start: Color,
    val surface: Color,
    val outline: Color,
    val accent: Color,
)
