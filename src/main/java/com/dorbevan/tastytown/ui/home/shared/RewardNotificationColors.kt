/*
 * Fixed reward notification colors: a top and bottom background pair, a gold accent, a border and
 * three text shades.
 */
package com.dorbevan.tastytown.ui.home.shared

import androidx.compose.ui.graphics.Color

object RewardNotificationColors {
    val BackgroundTop = Color(0xFF754A34)
    val BackgroundBottom = Color(0xFF4B2D24)
    val Gold = Color(0xFFFFD78F)
    val Border = Color(0xFFE7B76C)
    val Text = Color(0xFFFFF8EE)
    val SecondaryText = Color(0xFFEBD0B4)
    val MutedText = Color(0xFFCDBBAA)
}
