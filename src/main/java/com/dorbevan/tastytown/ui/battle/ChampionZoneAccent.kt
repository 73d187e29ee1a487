/*
 * Groups three colours, background, border and text, into one immutable value.
 */
package com.dorbevan.tastytown.ui.battle

import androidx.compose.ui.graphics.Color

internal data class ChampionZoneAccent(
    val zoneBg: Color,
    val zoneBorder: Color,
    val zoneText: Color
)
