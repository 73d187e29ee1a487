/*
 * Holds the fixed colours for the active screens: page background tones, card fills, ink for text,
 * accents, and success and locked states, each with a softer variant.
 */
package com.dorbevan.tastytown.ui.active

import androidx.compose.ui.graphics.Color

internal object ActivePalette {
    val PageTop = Color(0xFFFFD98A)
    val PageMid = Color(0xFFFFEFC2)
    val PageBottom = Color(0xFFFFF9E9)

    val Card = Color(0xFFFFF5DD)
    val CardSoft = Color(0xFFFFFCF3)
    val CardWarm = Color(0xFFFFE4A8)
    val CardHighlight = Color(0xFFFFF0C5)

    val Ink = Color(0xFF5D3217)
    val InkSoft = Color(0xFF86512A)

    val Accent = Color(0xFFFFA62B)
    val AccentDeep = Color(0xFFE86D1F)
    val AccentSoft = Color(0xFFFFD879)

    val Success = Color(0xFF4F9A55)
    val SuccessSoft = Color(0xFFE5F4D8)

    val Locked = Color(0xFF9A8170)
    val LockedSoft = Color(0xFFE9DED0)

    /**
     * These three reuse Ink at 18%, 11% and 13% alpha, so any change to Ink also changes them.
     */
    val Stroke = Ink.copy(alpha = 0.18f)
    val StrokeSoft = Ink.copy(alpha = 0.11f)
    val Track = Ink.copy(alpha = 0.13f)
}
