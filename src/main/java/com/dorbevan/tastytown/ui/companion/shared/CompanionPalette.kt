/*
 * Fixed Compose colors for the companion screens, grouped into page and card surfaces, text and
 * action tones, and gold and warning highlights; changing one value changes every place that reads
 * it.
 */
package com.dorbevan.tastytown.ui.companion.shared

import androidx.compose.ui.graphics.Color

object CompanionPalette {
    /**
     * Each value is 0xAARRGGBB with alpha 0xFF, so every color here is fully opaque.
     */
    val PageTop = Color(0xFFE4F0E9)
    val PageBottom = Color(0xFFF4F6EF)
    val Card = Color(0xFFFFFEF9)
    val Border = Color(0xFFCDDDD2)
    val Section = Color(0xFFF0F6EE)
    val SectionBorder = Color(0xFFD8E4D8)
    val CodeBackground = Color(0xFFFCFDF8)

    val Title = Color(0xFF294C3F)
    val Body = Color(0xFF4D675A)
    val Muted = Color(0xFF728477)
    val Accent = Color(0xFF387B61)
    val PrimaryButton = Color(0xFFD9B56B)
    val OnPrimary = Color(0xFF4E381A)

    val GoldSoft = Color(0xFFFAF0D8)
    val GoldText = Color(0xFF8A6728)
    val WarningBackground = Color(0xFFFBECE6)
    val WarningBorder = Color(0xFFD8AEA0)
    val WarningText = Color(0xFF9D5D48)
}
