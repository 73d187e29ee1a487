/*
 * Constant colors for the recycle dialog, grouped into text shades, accents, row strokes,
 * disabled-state colors and secondary-style colors.
 */
package com.dorbevan.tastytown.ui.gemshop.dialogs

import androidx.compose.ui.graphics.Color

internal object RecyclePalette {
    /**
     * TitleText, BodyText and HintText hold the same values as SapphireDeep, Body and Hint in
     * GemShopInfoPalette.
     */
    val TitleText = Color(0xFF1C2D5A)
    val BodyText = Color(0xFF263657)
    val HintText = Color(0xFF6E7FA8)

    val Crystal = Color(0xFF18C7A0)
    val CrystalDeep = Color(0xFF0F7B67)
    val CrystalSoft = Color(0xFFBDF6E9)
    val Ice = Color(0xFFBFE9FF)
    val Amethyst = Color(0xFF8E52FF)
    val OuterStroke = Color(0xFFD7F2EA)
    /**
     * Row strokes use two outer shades and one inner shade.
     */
    val RowStrokeA = Color(0xFFCDEFFF)
    val RowStrokeB = Color(0xFFDFF7F0)
    val RowInnerStroke = Color(0xFFFFFFFF)

    /**
     * Background, stroke and text for disabled controls.
     */
    val DisabledBg = Color(0xFFEFF6FF)
    val DisabledStroke = Color(0xFFD7E6FF)
    val DisabledText = Color(0xFF9AAAC4)

    /**
     * Background, stroke and text for secondary-style controls.
     */
    val SecondaryBg = Color(0xFFF2F0FF)
    val SecondaryStroke = Color(0xFFDDD8FF)
    val SecondaryText = Color(0xFF7A7FA8)
}
