/*
 * Fixed color constants for the middle temple screen, kept in one object so every caller reads the
 * same values; the 0xFF prefix makes each fully opaque.
 */
package com.dorbevan.tastytown.ui.temple

import androidx.compose.ui.graphics.Color

internal object TempleMiddlePalette {
    val PageTop = Color(0xFFF3DFC0)
    val PageMiddle = Color(0xFFFFF4DF)
    val PageBottom = Color(0xFFFFFBF2)
    val TempleRedDeep = Color(0xFF68231D)
    val TempleRed = Color(0xFF983328)
    val IncenseGold = Color(0xFFD39B45)
    val GoldDeep = Color(0xFF96611C)
    /**
     * This is the only entry with reduced opacity: copy keeps the RGB channels and sets alpha to
     * 0.64.
     */
    val GoldBorder = Color(0xFFB97A28).copy(alpha = 0.64f)
    val PaperLight = Color(0xFFFFFDF6)
    val Paper = Color(0xFFFFF4DE)
    val PaperDeep = Color(0xFFF4DEB9)
    val SpeechBubble = Color(0xFFFFEFD1)
    val Heading = Color(0xFF7D2C22)
    val TextPrimary = Color(0xFF38251B)
    val TextSecondary = Color(0xFF72513D)
}
