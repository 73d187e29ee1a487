package com.dorbevan.tastytown.ui.theme

import androidx.compose.ui.graphics.Color

// The shared brand and text colours that TtPalette reads.
val BrandYellow = Color(0xFFFFD54F)
val BrandOrange = Color(0xFFFF9F1C)
val BrandGreen = Color(0xFF4C8249)
val BaseTextPrimary = Color(0xFF3B2A1A)
val BaseTextSecondary = Color(0xFF7A6A55)
val BrownTitle = Color(0xFF8B5A2B)
val BrownOrangeDeep = Color(0xFFB65A2C)
