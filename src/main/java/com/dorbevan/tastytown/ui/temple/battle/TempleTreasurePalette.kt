/*
 * Holds the fixed colors of the temple treasure screen as named constants on one singleton object,
 * shared by every reader.
 */
package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.ui.graphics.Color

internal object TempleTreasurePalette {
    /**
     * Hex literals are ARGB, so the leading FF makes each of these fully opaque.
     */
    val PageTop = Color(0xFFFFE9BE)
    val PageMiddle = Color(0xFFFFF5DE)
    val PageBottom = Color(0xFFFFFBF2)
    val TempleRedDeep = Color(0xFF74241D)
    val TempleRed = Color(0xFFA33A2C)
    val TopBarGold = Color(0xFFD29A43)
    val Card = Color(0xFFFFFAED)
    val IntroCard = Color(0xFFFFF1CF)
    val ResultCard = Color(0xFFFFEDC2)
    val ChannelStart = Color(0xFFF5DFB4)
    /**
     * copy keeps the base RGB and replaces only alpha, so this border draws at 52% opacity.
     */
    val GoldBorder = Color(0xFFC1842D).copy(alpha = 0.52f)
    val ResultBorder = Color(0xFFB9781F).copy(alpha = 0.72f)
    val ButtonBorder = Color(0xFFF1C56E).copy(alpha = 0.82f)
    val Heading = Color(0xFF8E3023)
    val GoldDeep = Color(0xFF9B641B)
    val TextPrimary = Color(0xFF3B2117)
    val TextSecondary = Color(0xFF76503C)
    val ButtonContent = Color(0xFFFFF8E8)
    val ErrorCard = Color(0xFFFFE9DA)
    val ErrorBorder = Color(0xFFB94B37).copy(alpha = 0.48f)
    val ErrorText = Color(0xFF8C2F20)
}
