/*
 * Fixed opaque Compose colors for the temple decompose dialog: four surfaces, jade and gold
 * accents, text tones, plus failure, partial and success surfaces with text colors for partial and
 * success.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.ui.graphics.Color

internal object TempleDecomposePalette {
    /**
     * Several values equal TempleExchangePalette literals but are declared separately, so editing
     * one palette leaves the other unchanged.
     */
    val surface = Color(0xFFFFFBF3)
    val topSurface = Color(0xFFE5EEE8)
    val middleSurface = Color(0xFFFAF4E8)
    val bottomSurface = Color(0xFFF5E8D5)

    val jade = Color(0xFF4F746B)
    val jadeSoft = Color(0xFFDFECE7)
    val incenseGold = Color(0xFFB98128)
    val goldSoft = Color(0xFFF2DFB9)
    val goldOutline = Color(0xFFD0B276)
    val cupboardAccent = Color(0xFF8A572A)

    val primaryText = Color(0xFF6E3028)
    val bodyText = Color(0xFF514943)
    val secondaryText = Color(0xFF786A5D)
    val warning = Color(0xFFA33D30)

    val failureSurface = Color(0xFFF8E1DC)
    val partialSurface = Color(0xFFF7E9C9)
    val successSurface = Color(0xFFE1EEE7)
    val partialText = Color(0xFF8A611E)
    val successText = Color(0xFF356657)
}
