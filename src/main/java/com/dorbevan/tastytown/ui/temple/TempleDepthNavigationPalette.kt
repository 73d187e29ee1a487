/*
 * Module-internal set of fixed colors for the temple depth navigation.
 */
package com.dorbevan.tastytown.ui.temple

import androidx.compose.ui.graphics.Color

internal object TempleDepthNavigationPalette {
    /**
     * Each value is 0xAARRGGBB with alpha FF, so fully opaque.
     */
    val Surface = Color(0xFFFFFBF3)
    val NavStart = Color(0xFFF5DFB4)
    val GoldOutline = Color(0xFFD2AE66)
    val Vermilion = Color(0xFFA33D30)
    val PrimaryText = Color(0xFF6E3028)
    val SecondaryText = Color(0xFF786A5D)
    val WorshipSurface = Color(0xFFF5DDD6)
}
