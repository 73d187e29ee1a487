/*
 * Holds the elder hall's colors as fixed Color values built from packed ARGB longs in one object,
 * so callers share a single set instead of repeating the literals. The first block covers page
 * top, middle and bottom tones, hero, panel, speech and exchange fills, outlines, three text tones
 * and four status colors.
 */
package com.dorbevan.tastytown.ui.temple.battle

import androidx.compose.ui.graphics.Color

/**
 * 长老厅页内配色常量（不暴露到全局 Color）。
 */
internal object ElderHallPalette {
    val AccentGold: Color = Color(0xFFA2641F)
    val ToolbarGlow: Color = Color(0xFFF0CEA0)
    val GoldOutline: Color = Color(0xFFC49A59)
    val ExchangeOutline: Color = Color(0xFFC28E42)
    val PageTop: Color = Color(0xFFF8E6C9)
    val PageMiddle: Color = Color(0xFFFFF7E9)
    val PageBottom: Color = Color(0xFFF8F2E9)
    val HeroAmber: Color = Color(0xFFF6D29D)
    val ExchangeChampagne: Color = Color(0xFFF8E1B3)
    val PanelWarm: Color = Color(0xFFFFF0D7)
    val PanelSurface: Color = Color(0xFFFFFCF6)
    val SpeechSurface: Color = Color(0xFFFFF9EE)
    val PrimaryText: Color = Color(0xFF853F30)
    val BodyText: Color = Color(0xFF694D3C)
    val SecondaryText: Color = Color(0xFF806A53)
    val OpenGold: Color = Color(0xFF8D500D)
    val Jade: Color = Color(0xFF286047)
    val CompletedCopper: Color = Color(0xFF77513B)
    val RetreatSilver: Color = Color(0xFF56616C)

    /**
     * Four Highlight and Surface pairs follow, one pair for each name prefix: Open, Ongoing,
     * Challenged and Retreat.
     */
    val OpenHighlight: Color = Color(0xFFF8D48D)
    val OpenSurface: Color = Color(0xFFFFEDC4)
    val OngoingHighlight: Color = Color(0xFFBDDCC6)
    val OngoingSurface: Color = Color(0xFFE0F0E4)
    val ChallengedHighlight: Color = Color(0xFFE2C9B4)
    val ChallengedSurface: Color = Color(0xFFF1E0D0)
    val RetreatHighlight: Color = Color(0xFFDFE3E7)
    val RetreatSurface: Color = Color(0xFFEEF0F3)
}
