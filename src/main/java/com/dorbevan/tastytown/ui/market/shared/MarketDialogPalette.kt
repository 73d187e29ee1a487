/*
 * Shared opaque colors for market dialogs, each written as a 0xAARRGGBB literal with full alpha,
 * kept in one object so every caller reads identical values.
 */
package com.dorbevan.tastytown.ui.market.shared

import androidx.compose.ui.graphics.Color

object MarketDialogPalette {
    val Background = Color(0xFFFFF3D8)
    val BackgroundEnd = Color(0xFFF8F8E9)
    val Input = Color(0xFFFFFBEE)
    val Icon = Color(0xFFF6E7C0)
    val Notice = Color(0xFFF5E5BF)
    val Soft = Color(0xFFF1EFD6)
    val Positive = Color(0xFFE3EED1)
    val Negative = Color(0xFFFFEAE1)
}
