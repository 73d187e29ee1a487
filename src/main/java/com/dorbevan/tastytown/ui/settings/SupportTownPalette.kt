/*
 * Holds fixed Compose colors in one shared object, read by name and grouped by page area. The
 * groups cover the page and top bar, the hero card, the plain, donation and reward sections, and
 * the general text and divider shades.
 */
package com.dorbevan.tastytown.ui.settings

import androidx.compose.ui.graphics.Color

internal object SupportTownPalette {
    /**
     * Every value here is a 32-bit ARGB literal starting with alpha 0xFF, so all these colors are
     * fully opaque.
     */
    val PageBg = Color(0xFFF6F0E6)
    val TopBar = Color(0xFFE6C488)
    val HeroBg = Color(0xFFF6E8CC)
    val HeroBgSoft = Color(0xFFF9EED9)
    val HeroStroke = Color(0xFFE5CFAB)
    val HeroTitle = Color(0xFF5B3A18)
    val HeroBody = Color(0xFF7A5A37)
    val PlainSectionBg = Color(0xFFFFFBF7)
    val PlainSectionStroke = Color(0xFFE8DCCB)
    val DonationSectionBg = Color(0xFFFFF9F1)
    val DonationSectionStroke = Color(0xFFE6D7C3)
    val DonationHintText = Color(0xFF8A5A22)
    val DonationIdText = Color(0xFF6B4316)
    val DonationButtonBg = Color(0xFFF7E9D1)
    val DonationButtonStroke = Color(0xFFD8BE92)
    val DonationButtonText = Color(0xFF5F3A13)
    val RewardSectionBg = Color(0xFFFFF9F3)
    val RewardSectionStroke = Color(0xFFE6D7C4)
    val RewardItemBg = Color(0xFFF3EBDD)
    val RewardText = Color(0xFF6B4A27)
    val RewardIndexText = Color(0xFF8A6030)
    val Divider = Color(0xFFE7DBCC)
    val TextPrimary = Color(0xFF5A3818)
    val TextSecondary = Color(0xFF765839)
    val TextMuted = Color(0xFF8D7052)
    val ContactValueText = Color(0xFF6B4316)
}
