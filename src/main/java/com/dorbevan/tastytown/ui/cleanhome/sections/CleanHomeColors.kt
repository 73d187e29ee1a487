/*
 * Color constants for the clean home sections. Some reuse theme palette colors and the rest are
 * fixed ARGB literals.
 */
package com.dorbevan.tastytown.ui.cleanhome.sections

import androidx.compose.ui.graphics.Color
import com.dorbevan.tastytown.ui.theme.TtPalette

object CleanHomeColors {
    val paper = TtPalette.warmPaper
    val card = TtPalette.warmCard
    /**
     * The 0xFF alpha byte makes each literal fully opaque.
     */
    val line = Color(0xFFF0E1C8)
    val ink = TtPalette.brown
    val contentInk = Color(0xFF5E4632)
    val operatingBackground = Color(0xFFF0F3E7)
    val muted = Color(0xFF967C61)
    val accent = Color(0xFFCF712E)
    val honey = Color(0xFFFFE7AF)
}
