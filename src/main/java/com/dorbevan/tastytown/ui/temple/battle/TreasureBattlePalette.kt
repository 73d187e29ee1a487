/*
 * Collects the treasure battle screen's colors in one singleton object, so every reader gets the
 * same constant values.
 */
package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.ui.graphics.Color

internal object TreasureBattlePalette {
    val page = Color(0xFFFFF2D9)
    val card = Color(0xFFFFFAED)
    /**
     * Semi-transparent entries copy an opaque base and swap in a new alpha, so 0.46f gives 46%
     * opacity.
     */
    val cardBorder = Color(0xFFC1842D).copy(alpha = 0.46f)
    val image = Color(0xFFFFE9BE)
    val imageBorder = Color(0xFFB96F29).copy(alpha = 0.62f)
    val tipStart = Color(0xFFFFE7B5)
    val tipEnd = Color(0xFFF7D49B)
    val primary = Color(0xFF3B2117)
    val secondary = Color(0xFF76503C)
    val heading = Color(0xFF8E3023)
    val gold = Color(0xFFB9781F)
    val action = Color(0xFFFFEBC6)
    /**
     * Lowered to 0.72f alpha, this entry is distinct from the opaque action color.
     */
    val actionDisabled = Color(0xFFE8D6B8).copy(alpha = 0.72f)
    val actionBorder = Color(0xFFBC7A24).copy(alpha = 0.64f)
    val supplyPrimary = Color(0xFFE1B45D)
    val supplySecondary = Color(0xFFFFF5DF)
    val supplyBorder = Color(0xFFB87926).copy(alpha = 0.72f)
    val primaryButton = Color(0xFFA33A2C)
    val primaryButtonContent = Color(0xFFFFF8E8)
    /**
     * At 0.16f alpha the track lets most of the surface behind it show through.
     */
    val hpTrack = Color(0xFF5B3025).copy(alpha = 0.16f)
    val hpHealthy = Color(0xFF3D8B57)
    val hpDanger = Color(0xFFB33D30)
    val result = Color(0xFFF5E1BB)
    val damage = Color(0xFFB52F23)
}
