/*
 * Holds the fixed set of colors used to draw town text, with one ready-made palette in Default.
 * Each field is a plain ARGB Color value.
 */
package com.dorbevan.tastytown.ui.components.towntext

import androidx.compose.ui.graphics.Color

data class TownTextPalette(
    val textPrimary: Color,
    val textSecondary: Color,
    val accent: Color,
    val success: Color,
    val warning: Color,
    val danger: Color,
    val link: Color,
    val orangeYellow: Color
) {
    companion object {
        @JvmField
        val Default = TownTextPalette(
            textPrimary = Color(0xFF1D2624),
            textSecondary = Color(0xFF66736F),
            accent = Color(0xFFB66A1D),
            success = Color(0xFF157A6E),
            warning = Color(0xFFA86716),
            danger = Color(0xFFBD3C30),
            link = Color(0xFF1769AA),
            orangeYellow = Color(0xFFFFA726)
        )
    }
}
