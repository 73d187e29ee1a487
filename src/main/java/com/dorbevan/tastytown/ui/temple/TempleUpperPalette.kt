/*
 * Fixed color constants for the upper temple screen, covering page background stops, top bar
 * stops, surfaces, outlines, text colors, and an accent and surface pair for each activity; the
 * 0xFF prefix makes every color fully opaque.
 */
package com.dorbevan.tastytown.ui.temple

import androidx.compose.ui.graphics.Color

internal object TempleUpperPalette {
    val pageTop = Color(0xFFF2E1C2)
    val pageMiddle = Color(0xFFFAF3E5)
    val pageBottom = Color(0xFFF5E8D2)
    val topBarStart = Color(0xFF8F3028)
    val topBarMiddle = Color(0xFFB54B35)
    val topBarEnd = Color(0xFFA16A32)
    val surface = Color(0xFFFFFBF3)
    val heroTop = Color(0xFFF7E2B7)
    val speechSurface = Color(0xFFFFF4D9)
    val navStart = Color(0xFFF5DFB4)
    val activityStart = Color(0xFFF3E7CD)
    val incenseGold = Color(0xFFB98128)
    val goldSoft = Color(0xFFF3DEB2)
    val goldOutline = Color(0xFFD2AE66)
    val activityOutline = Color(0xFFC8AA73)
    val vermilion = Color(0xFFA33D30)
    val primaryText = Color(0xFF6E3028)
    val bodyText = Color(0xFF514943)
    val secondaryText = Color(0xFF786A5D)
    /**
     * Identify, compose, decompose and worship each have an accent color paired with a lighter
     * surface color.
     */
    val identifyAccent = Color(0xFF795175)
    val identifySurface = Color(0xFFEFE1EE)
    val composeAccent = Color(0xFFB85A2F)
    val composeSurface = Color(0xFFF7DFC9)
    val decomposeAccent = Color(0xFF4F746B)
    val decomposeSurface = Color(0xFFE0ECE7)
    /**
     * worshipAccent has the same value as vermilion, but they are separate constants, so changing
     * one leaves the other as it is.
     */
    val worshipAccent = Color(0xFFA33D30)
    val worshipSurface = Color(0xFFF5DDD6)
}
