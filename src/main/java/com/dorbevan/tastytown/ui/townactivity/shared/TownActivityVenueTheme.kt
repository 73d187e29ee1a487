/*
 * Pairs colors shared across a venue with separate entry palettes for exchange entries and battle
 * entries.
 */
package com.dorbevan.tastytown.ui.townactivity.shared

import androidx.compose.ui.graphics.Color

data class TownActivityVenueTheme(
    val start: Color,
    val surface: Color,
    val outline: Color,
    val heading: Color,
    val secondary: Color,
    val exchange: TownActivityEntryPalette,
    val battle: TownActivityEntryPalette,
)
