/*
 * Holds fixed opaque colors for the market reserve screens: page and card backgrounds, the notice
 * border, and time-bar, search, progress, ready, recommended and row gradients, plus text tones,
 * accents and level badges. The page, text, accent, DailyBorder and level values match
 * MarketPalette's. They are declared separately, so each object can change without affecting the
 * other.
 */
package com.dorbevan.tastytown.ui.market

import androidx.compose.ui.graphics.Color

/**
 * 市场预定专用色。
 */
internal object MarketReservePalette {
    val PageBackground = Color(0xFFF2E9D3)
    val PageTop = Color(0xFFE5EDD1)
    val PageBottom = Color(0xFFFFF3D9)
    val CardBackground = Color(0xFFFFFCF1)
    val NoticeBorder = Color(0xFFD8B778)
    val TimeBarStart = Color(0xFFF7E4B5)
    val TimeBarEnd = Color(0xFFFFF7DF)
    val SearchContainerStart = Color(0xFFF3E9C7)
    val SearchContainerEnd = Color(0xFFE7EED6)
    val DailyBorder = Color(0xFFAFC59B)
    val ProgressStart = Color(0xFFFFF1D3)
    val ProgressEnd = Color(0xFFFFFBEE)
    val ReadyStart = Color(0xFFE4F0D4)
    val ReadyEnd = Color(0xFFF8FBEC)
    val Border = Color(0xFFCDBA94)
    val TextPrimary = Color(0xFF2E3825)
    val TextSecondary = Color(0xFF64583E)
    val TextTertiary = Color(0xFF8C7B5C)
    val LeafGreen = Color(0xFF4C8249)
    val LeafGreenDeep = Color(0xFF2E6037)
    val BasketGold = Color(0xFFC99132)
    val BasketGoldSoft = Color(0xFFF5D791)
    val ClayOrange = Color(0xFFB65A2C)
    val RecommendedStart = Color(0xFFE5F0C9)
    val RecommendedEnd = Color(0xFFFFF4D9)
    /**
     * RowStart and RowEnd have the same values as MarketPalette.DailyStart and DailyEnd.
     */
    val RowStart = Color(0xFFFFFEF7)
    val RowEnd = Color(0xFFEEF4DF)
    val Level1Bg = Color(0xFFEFEDD8)
    val Level1Text = Color(0xFF666548)
    val Level2Bg = Color(0xFFDAE9BD)
    val Level2Text = Color(0xFF3D6532)
    val Level3Bg = Color(0xFFDCECEE)
    val Level3Text = Color(0xFF3F6A72)
    val LevelHighBg = Color(0xFFF8DE93)
    val LevelHighText = Color(0xFF76531D)
}
