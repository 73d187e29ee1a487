/*
 * Holds the fixed colors of the kitchenware detail screen: page gradient ends, top bar, cards,
 * dialog, text levels, accents, pills, rows, status chips, outline and divider. Each translucent
 * color takes an opaque ARGB value and sets a lower alpha with copy.
 */
package com.dorbevan.tastytown.ui.kitchenware.shared

import androidx.compose.ui.graphics.Color

/**
 * Each instance builds its own Color values. Private fields can only be read inside this class.
 */
class KitchenwareDetailPalette {
    val pageBgTop = Color(0xFFFFF6E6)
    val pageBgBottom = Color(0xFFF2F6FF)
    val topBarBg = Color(0xFFFFE6B8).copy(alpha = 0.78f)
    val cardBg = Color(0xFFF8FAFF).copy(alpha = 0.95f)
    val cardStroke = Color(0xFF1E2A44).copy(alpha = 0.08f)
    private val dialogBg = Color(0xFFFFF4E4).copy(alpha = 0.97f)
    val title = Color(0xFF1C2740)
    val sub = Color(0xFF5E6D8A)
    val body = Color(0xFF24324F)
    val weak = Color(0xFF7B8AA8)
    private val glowBlue = Color(0xFF1A9ED2)
    val glowGreen = Color(0xFF1FD3A8)
    val danger = Color(0xFFFF4D67)
    private val pillBg = Color(0xFFEFF4FF)
    private val pillStroke = Color(0xFF1E2A44).copy(alpha = 0.08f)
    val rowBg = Color(0xFFF0F4FF)
    val rowStroke = Color(0xFF1E2A44).copy(alpha = 0.07f)
    private val statusOffBg = Color(0xFFE7ECF7)
    private val statusOffFg = Color(0xFF4E5E7C)
    private val statusOnBg = Color(0xFFE3FBF3)
    private val statusOnFg = Color(0xFF0F8A6E)
    val outlineStroke = Color(0xFF2B79C2).copy(alpha = 0.55f)
    val outlineText = Color(0xFF244267)
    val divider = Color(0xFF1E2A44).copy(alpha = 0.06f)
}
