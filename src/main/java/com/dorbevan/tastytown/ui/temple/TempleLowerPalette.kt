/*
 * Module-internal fixed colors for the temple lower screens, grouped as page and top-bar tones,
 * surfaces and paper, outlines, accents and text.
 */
package com.dorbevan.tastytown.ui.temple

import androidx.compose.ui.graphics.Color

internal object TempleLowerPalette {
    val PageTop = Color(0xFFE0CDAB)
    val PageMiddle = Color(0xFFF3E9D9)
    val PageBottom = Color(0xFFEBDEC9)
    val TopBarStart = Color(0xFF51251F)
    val TopBarMiddle = Color(0xFF743226)
    val TopBarEnd = Color(0xFF8E5B2F)
    val Surface = Color(0xFFFFF9EF)
    val PaperLight = Color(0xFFFFFCF4)
    val Paper = Color(0xFFF6E8D2)
    val PaperDeep = Color(0xFFE8D2B0)
    val SpeechSurface = Color(0xFFF9E8C8)
    val ElderSurface = Color(0xFFE9DFEB)
    /**
     * GoldOutline, Vermilion and Surface differ from the navigation palettes' colors of the same
     * names, so they are not interchangeable.
     */
    val GoldOutline = Color(0xFFC29D5C)
    val ElderAccent = Color(0xFF6B587A)
    val ElderOutline = Color(0xFFAA91AF)
    val MutedOutline = Color(0xFFC4B5A3)
    val Vermilion = Color(0xFF8E3428)
    val Heading = Color(0xFF6B2D25)
    val PrimaryText = Color(0xFF4B2E26)
    val BodyText = Color(0xFF574A40)
    val SecondaryText = Color(0xFF745F50)
}
