/*
 * Holds fixed Compose colors for backgrounds, cards, borders, text, the three choices and the
 * three outcome kinds.
 */
package com.dorbevan.tastytown.ui.bar.games

import androidx.compose.ui.graphics.Color

internal object RpsColors {
    /**
     * Each value is a 32-bit ARGB literal whose leading FF byte makes the color fully opaque.
     */
    val BgTop = Color(0xFFF7F3EE)
    val BgMid = Color(0xFFF1EBE4)
    val BgBottom = Color(0xFFEAE2D8)

    val Card = Color(0xFFFFFFFF)
    val Card2 = Color(0xFFFBF7F2)

    val Border = Color(0xFFE6D8C7)

    val TextStrong = Color(0xFF231B16)
    val TextMuted = Color(0xFF6A5A50)

    val Accent = Color(0xFFFF8A3D)

    // 选项色
    val Rock = Color(0xFFF4B183)
    val Scissors = Color(0xFFF29CB5)
    val Paper = Color(0xFF86B6FF)

    val OnButton = Color(0xFF231B16)

    /**
     * These are separate from the choice colors, one per outcome kind.
     */
    val Win = Color(0xFF2FB270)
    val Draw = Color(0xFFF1B24A)
    val Lose = Color(0xFFE35B5B)
}
