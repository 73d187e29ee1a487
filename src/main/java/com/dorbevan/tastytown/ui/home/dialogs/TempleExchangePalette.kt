/*
 * Fixed opaque Compose colors for the temple exchange dialog: four surfaces, gold, vermilion and
 * jade accents with soft variants, text tones and a disabled pair.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.ui.graphics.Color

internal object TempleExchangePalette {
    val surface = Color(0xFFFFFBF3)
    val topSurface = Color(0xFFF3E2C2)
    val middleSurface = Color(0xFFFAF3E5)
    val bottomSurface = Color(0xFFF5E8D2)

    val incenseGold = Color(0xFFB98128)
    val goldSoft = Color(0xFFF2DFB9)
    val goldOutline = Color(0xFFD0AE6B)
    /**
     * Shares its literal with warning in TempleDecomposePalette, but the two are independent
     * declarations.
     */
    val vermilion = Color(0xFFA33D30)
    val vermilionSoft = Color(0xFFF5DDD6)
    val jade = Color(0xFF4F746B)
    val jadeSoft = Color(0xFFDFECE7)

    val primaryText = Color(0xFF6E3028)
    val bodyText = Color(0xFF514943)
    val secondaryText = Color(0xFF786A5D)
    val disabledSurface = Color(0xFFE7DDD0)
    val disabledText = Color(0xFF8B7E70)
}
