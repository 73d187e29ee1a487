/*
 * Holds one fixed palette of Compose colors as read-only properties of an internal object, so code
 * in this module reads shared values. Each is a packed 0xAARRGGBB number, and the leading FF makes
 * every color fully opaque.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.ui.graphics.Color

/**
 * 酒吧游戏配色。
 */
internal object CupColors {
    val BgTop = Color(0xFFF7ECE7)
    val BgMid = Color(0xFFEEDDDD)
    val BgBottom = Color(0xFFDDCAD4)

    val Card = Color(0xFFFFFCFA)
    val HeaderCard = Color(0xFFFFF8F4)
    val RewardCard = Color(0xFFFFF9EC)
    val ArenaCard = Color(0xFFFAF5FB)
    /**
     * This has the same value as HeaderCard, and ActionText repeats TextStrong, but each is a
     * separate property, so editing one leaves its twin unchanged.
     */
    val ActionCard = Color(0xFFFFF8F4)
    val SubSurface = Color(0xFFFFFDFB)
    val CupCell = Color(0xFFFFFDF9)
    val Border = Color(0xFFDCC3BB)

    val TextStrong = Color(0xFF2D1C26)
    val TextMuted = Color(0xFF705D67)

    val Accent = Color(0xFFE47A3D)
    val Mystery = Color(0xFF8D5473)
    val ActionText = Color(0xFF2D1C26)
    val Win = Color(0xFF299D68)
    val Lose = Color(0xFFD6525D)
    val Warn = Color(0xFFD99A2B)
}
