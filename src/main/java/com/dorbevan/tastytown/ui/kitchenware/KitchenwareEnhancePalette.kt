/*
 * Holds a fixed set of Compose colors, grouped as page, card and dialog, stroke, text and accent,
 * pill and option, and Max and Cannot panel colors.
 */
package com.dorbevan.tastytown.ui.kitchenware

import androidx.compose.ui.graphics.Color

internal object KitchenwareEnhancePalette {
    /**
     * Colors are 0xAARRGGBB literals; the leading FF makes each one fully opaque unless a later
     * copy(alpha = ...) replaces the alpha.
     */
    val PageTop = Color(0xFFFFF3DD)
    val PageMid = Color(0xFFFFEBCF)
    val PageBg = Color(0xFFF3F2F8)
    val TopBar = Color(0xFFFFE6B8).copy(alpha = 0.78f)

    val CardTop = Color(0xFFF4F1EA)
    val CardBottom = Color(0xFFEFE9E1)
    val DialogTop = Color(0xFFF6F3ED)
    val DialogBottom = Color(0xFFF0EBE3)
    val RowBg = Color(0xFFF1ECE4)

    /**
     * The stroke and divider colors share one base color and differ only in alpha, from 0.06 to
     * 0.10.
     */
    val CardStrokeStrong = Color(0xFF3A2E20).copy(alpha = 0.10f)
    val CardStrokeSoft = Color(0xFF3A2E20).copy(alpha = 0.06f)
    val RowStroke = Color(0xFF3A2E20).copy(alpha = 0.07f)
    val Divider = Color(0xFF3A2E20).copy(alpha = 0.06f)

    val Title = Color(0xFF1C2740)
    val Body = Color(0xFF24324F)
    val Sub = Color(0xFF5E6D8A)
    val Weak = Color(0xFF7B8AA8)
    val Primary = Color(0xFFFFB648)
    val PrimaryStroke = Color(0xFFFFD08A)
    val PrimaryText = Color(0xFF7A4A12)
    val PillBg = Color(0xFFF3EEE6)
    val PillStroke = Color(0xFF3A2E20).copy(alpha = 0.08f)
    val OutlineText = Color(0xFF244267)

    val PillPrimaryBg = Color(0xFFFFF1D8)
    val PillPrimaryStroke = Color(0xFFFFD08A).copy(alpha = 0.6f)
    val OptionBgTop = Color(0xFFF4F1EA)
    val OptionBgBottom = Color(0xFFF0EBE3)
    val SelectBg = Color(0xFFFFF1D8)

    val Tag3 = Color(0xFFFFD18A)

    /**
     * The Max group has paired Top/Bottom entries for the panel and the badge, two stroke shades,
     * a translucent chip fill at alpha 0.74, and title and body text.
     */
    val MaxPanelTop = Color(0xFFFFF4D9)
    val MaxPanelBottom = Color(0xFFFFE1A8)
    val MaxStrokeBright = Color(0xFFFFD66B)
    val MaxStrokeDeep = Color(0xFFD88A1D)
    val MaxBadgeTop = Color(0xFFFFC94D)
    val MaxBadgeBottom = Color(0xFFD77A12)
    val MaxChipBg = Color(0xFFFFF7DF).copy(alpha = 0.74f)
    val MaxTitle = Color(0xFF7A3F08)
    val MaxBody = Color(0xFF8B5A1E)

    /**
     * The Cannot group pairs the panel Top/Bottom colors with a stroke and an accent.
     */
    val CannotPanelTop = Color(0xFFFFF1E8)
    val CannotPanelBottom = Color(0xFFF2E9E2)
    val CannotStroke = Color(0xFFFFB08F)
    val CannotAccent = Color(0xFFD96F45)

    val Ok = Color(0xFF0F8A6E)
    val Danger = Color(0xFFFF4D67)
}
