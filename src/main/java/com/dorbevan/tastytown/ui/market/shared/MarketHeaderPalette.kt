/*
 * Fixed opaque colors for the market header card, its awning, poster and notice box; marked
 * internal, so only this module can read them.
 */
package com.dorbevan.tastytown.ui.market.shared

import androidx.compose.ui.graphics.Color

internal object MarketHeaderPalette {
    val CardBackground = Color(0xFFFFFCF1)

    val HeaderStart = Color(0xFFFFF3CC)
    val HeaderEnd = Color(0xFFF4F8E6)
    val HeaderBorder = Color(0xFFC5AB79)

    val AwningCream = Color(0xFFF9E6B9)
    val PosterBackground = Color(0xFFEBE8CB)

    val NoticeContainer = Color(0xFFFFEDC8)
    val NoticeEnd = Color(0xFFFFF8E8)
    val NoticeBorder = Color(0xFFD8B778)

    val TextSecondary = Color(0xFF64583E)

    val LeafGreenDeep = Color(0xFF2E6037)

    val ClayOrange = Color(0xFFB65A2C)
    val ClayOrangeDeep = Color(0xFF92502C)
}
