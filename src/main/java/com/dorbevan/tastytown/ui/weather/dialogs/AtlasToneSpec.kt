/*
 * Holds the Compose colors for a card: gradient top and bottom, normal and selected borders, icon
 * backing, and two pill styles.
 */
package com.dorbevan.tastytown.ui.weather.dialogs

import androidx.compose.ui.graphics.Color

internal data class AtlasToneSpec(
    val topColor: Color,
    val bottomColor: Color,
    val border: Color,
    val selectedBorder: Color,
    val iconBg: Color,
    val iconBorder: Color,
    val statePillBg: Color,
    val statePillText: Color,
    val currentPillBg: Color,
    val currentPillText: Color,
)
