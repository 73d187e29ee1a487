/*
 * Holds one shared set of Compose colors for the recipe identify dialog: three background tones,
 * several surfaces, a border, gold, crimson and jade accents, text tones and a disabled pair.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.ui.graphics.Color

object RecipeIdentifyPalette {
    /**
     * Each literal is ARGB with a leading FF alpha byte, so every color here is fully opaque.
     */
    val backgroundTop = Color(0xFFFFF9EE)
    val backgroundMiddle = Color(0xFFF5EDF4)
    val backgroundBottom = Color(0xFFFDFBF7)
    val surface = Color(0xFFFFFCF7)
    val surfaceElevated = Color(0xFFF4ECF2)
    val surfaceSelected = Color(0xFFF8E8E4)
    val inputSurface = Color(0xFFF1E8DB)
    val border = Color(0xFFB6925F)
    val gold = Color(0xFFD3A14A)
    val goldBright = Color(0xFF85532A)
    val goldSoft = Color(0xFFF3DCA8)
    val textPrimary = Color(0xFF3F302C)
    val textSecondary = Color(0xFF786B67)
    val ink = Color(0xFF2D211B)
    val crimson = Color(0xFFB65350)
    val crimsonBright = Color(0xFFA83E3B)
    val jade = Color(0xFF3F7868)
    val disabledSurface = Color(0xFFE8E0D6)
    val disabledText = Color(0xFF9A9088)
}
