/*
 * Holds fixed colors for the market screens, grouped as page backgrounds, card gradients and
 * borders, VIP purchase colors, text tones, accent hues, status colors and level badges. Each
 * value is an ARGB literal whose leading FF byte makes it fully opaque. The object has no logic.
 */
package com.dorbevan.tastytown.ui.market

import androidx.compose.ui.graphics.Color

internal object MarketPalette {
    /**
     * The three page tones have the same values in MarketReservePalette, so changing one here does
     * not change the other.
     */
    val PageBackground = Color(0xFFF2E9D3)
    val PageTop = Color(0xFFE5EDD1)
    val PageBottom = Color(0xFFFFF3D9)
    val CardBackground = Color(0xFFFFFCF1)
    val SpecialStart = Color(0xFFFFF1C8)
    val SpecialEnd = Color(0xFFFFFAEC)
    val SpecialBorder = Color(0xFFDCA76A)
    val VipPurchaseContainer = Color(0xFFFFC857)
    val VipPurchaseText = Color(0xFF5C350D)
    val DailyStart = Color(0xFFFFFEF7)
    val DailyEnd = Color(0xFFEEF4DF)
    val DailyBorder = Color(0xFFAFC59B)
    val ReserveStart = Color(0xFFE1EED1)
    val ReserveEnd = Color(0xFFF4F8E5)
    val DiscountBackground = Color(0xFFE2EDC8)
    val FooterStart = Color(0xFFF7E6BA)
    val FooterMiddle = Color(0xFFE1ECCE)
    val Divider = Color(0xFFDAC79F)
    val TextPrimary = Color(0xFF2E3825)
    val TextSecondary = Color(0xFF64583E)
    val TextTertiary = Color(0xFF8C7B5C)
    val LeafGreen = Color(0xFF4C8249)
    val LeafGreenDeep = Color(0xFF2E6037)
    val BasketGold = Color(0xFFC99132)
    val BasketGoldSoft = Color(0xFFF5D791)
    val ClayOrange = Color(0xFFB65A2C)
    val ClayOrangeDeep = Color(0xFF92502C)
    /**
     * Each status color comes as a Container and Text pair, so keep both sides readable together
     * when changing either one.
     */
    val SoldOutContainer = Color(0xFFEAE1CE)
    val SoldOutText = Color(0xFF8F8065)
    val PurchasedContainer = Color(0xFFDEECD2)
    val PurchasedText = Color(0xFF3D6532)
    val PausedContainer = Color(0xFFF3E5C6)
    val PausedText = Color(0xFF846330)
    /**
     * Only three numbered tiers and LevelHigh exist here, and this object has no rule for choosing
     * among them.
     */
    val Level1Bg = Color(0xFFEFEDD8)
    val Level1Text = Color(0xFF666548)
    val Level2Bg = Color(0xFFDAE9BD)
    val Level2Text = Color(0xFF3D6532)
    val Level3Bg = Color(0xFFDCECEE)
    val Level3Text = Color(0xFF3F6A72)
    val LevelHighBg = Color(0xFFF8DE93)
    val LevelHighText = Color(0xFF76531D)
}
