/*
 * Keeps the fixed Compose colors for this package in one internal object, grouped by name: accent
 * and text tones, four dialog background tones, stroke and divider lines, and three success
 * background tones.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

import androidx.compose.ui.graphics.Color

internal object ExchangePalette {
    val Sapphire = Color(0xFF1E63FF)
    val SapphireDeepText = Color(0xFF1C2D5A)
    val Amethyst = Color(0xFF8E52FF)
    val Hint = Color(0xFF6E7FA8)
    val DialogBgTop = Color(0xFFFFFBFF)
    val DialogBgMid = Color(0xFFF7F1FF)
    val DialogBgWarm = Color(0xFFFFF4E0)
    val DialogBgBottom = Color(0xFFF2FAFF)
    val OuterStroke = Color(0xFFE6D9FF)
    val InnerStroke = Color(0xFFEDE5FF)
    val SoftLine = Color(0xFFE8E6F3)
    val SuccessBgA = Color(0xFFEFF6FF)
    val SuccessBgB = Color(0xFFF3ECFF)
    val SuccessBgC = Color(0xFFFFF7E8)
}
