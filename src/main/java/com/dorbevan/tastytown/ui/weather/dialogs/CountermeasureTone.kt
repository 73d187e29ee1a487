/*
 * Holds the Compose colors for a card's gradient, border, icon backing, kind pill and count badge;
 * private, so usable only in this file.
 */
package com.dorbevan.tastytown.ui.weather.dialogs

import androidx.compose.ui.graphics.Color

private data class CountermeasureTone(
    val topColor: Color,
    val bottomColor: Color,
    val border: Color,
    val iconBg: Color,
    val iconBorder: Color,
    val kindPillBg: Color,
    val kindPillText: Color,
    val countBadgeBg: Color,
    val countBadgeBorder: Color,
    val countBadgeText: Color,
)
