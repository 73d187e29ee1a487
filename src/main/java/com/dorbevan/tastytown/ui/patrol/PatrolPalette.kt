/*
 * Holds fixed colors and one vertical gradient brush for the street patrol page. Several entries
 * derive from others through copy(alpha), so changing a base color also shifts its variants.
 */
package com.dorbevan.tastytown.ui.patrol

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * 街道巡查主页面配色
 */
object PatrolPalette {
    /** 页面底色 */
    val PageBg = Color(0xFFFAF6EF)

    /** 页底主氛围色 */
    val PageBgBottom = Color(0xFFFCFAF5)
    /**
     * These are the top and middle stops of MainCardBrush, in top-to-bottom order.
     */
    private val MainCardTop = Color(0xFFFFFBF2)
    private val MainCardMid = Color(0xFFFFF2DD)
    // 渐变底端为透明，与卡片外背景过渡
    private val MainCardBottom = Color(0x00FFF2DD)
    /** 主卡整图渐变 */
    val MainCardBrush: Brush =
        Brush.verticalGradient(
            colors =
                listOf(
                    MainCardTop,
                    MainCardMid,
                    MainCardBottom,
                ),
        )

    // — 边框 / 分隔线 / 文字 ——
    val BorderWeak = Color(0xFF6B3A16).copy(alpha = 0.1f)
    /**
     * Border, divider and text colors all use one base color and differ only in alpha, from 0.09
     * for Divider to opaque TextPrimary.
     */
    val BorderMed = Color(0xFF6B3A16).copy(alpha = 0.14f)
    val Divider = Color(0xFF6B3A16).copy(alpha = 0.09f)
    val TextPrimary = Color(0xFF6B3A16)
    val TextSecondary = Color(0xFF6B3A16).copy(alpha = 0.68f)
    val TextTertiary = Color(0xFF6B3A16).copy(alpha = 0.54f)
    /** 金色强调 */
    val AccentGold = Color(0xFFFFB86B)
    val AccentGoldSoft = Color(0xFFFFE9C6)
    val HeroShadowKey = Color.Black.copy(alpha = 0.06f)
    val DangerDeep = Color(0xFFE2B46B).copy(alpha = 0.78f)
    val Danger = Color(0xFFCC4B2E)
    val WarningSoft = Color(0xFFFFE8E2).copy(alpha = 0.7f)
    /**
     * DangerFill, GuestIconPlateBg and the two warm chip colors are alpha copies of Danger,
     * GuestAccent and the gold accents.
     */
    val DangerFill = Danger.copy(alpha = 0.22f)
    val MetricNegBg = Color(0xFFEAF6EE).copy(alpha = 0.78f)
    val GuestAccent = Color(0xFF7D8B4A)
    val GuestIconPlateBg = GuestAccent.copy(alpha = 0.18f)
    val ChipBg = Color.White.copy(alpha = 0.42f)
    val ChipBgWarm = AccentGoldSoft.copy(alpha = 0.55f)
    val ChipBorderWarm = AccentGold.copy(alpha = 0.32f)
}
