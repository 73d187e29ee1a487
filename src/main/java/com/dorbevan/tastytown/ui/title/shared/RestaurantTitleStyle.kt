package com.dorbevan.tastytown.ui.title.shared

import androidx.compose.ui.graphics.Color

/**
 * The gradient a title's name is drawn with, by the server's style code (the constant's name).
 * TownTitle falls back to CLASSIC for any other code.
 */
enum class RestaurantTitleStyle(val colors: List<Color>) {
    CLASSIC(listOf(Color(0xFFB86524), Color(0xFFE9A33B))),
}
