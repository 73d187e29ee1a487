/*
 * Each getter re-reads another top-level color on every access instead of copying it once, while
 * warmPaper and warmCard are stored once with the object; @JvmStatic makes all of them static for
 * Java callers.
 */
package com.dorbevan.tastytown.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Tasty Town colors.
 */
object TtPalette {
    @JvmStatic val yellow: Color get() = BrandYellow
    @JvmStatic val orange: Color get() = BrandOrange
    @JvmStatic val green: Color get() = BrandGreen
    @JvmStatic val warmPaper = Color(0xFFFAF5EA)
    @JvmStatic val warmCard = Color(0xFFFFFDF8)
    @JvmStatic val textPrimary: Color get() = BaseTextPrimary
    @JvmStatic val textSecondary: Color get() = BaseTextSecondary
    @JvmStatic val brown: Color get() = BrownTitle
    @JvmStatic val orangeDeep: Color get() = BrownOrangeDeep
}
