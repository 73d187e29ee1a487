/*
 * Fixed opaque colors for the VIP dialog: background fills, a selected-plan fill, gold shades for
 * borders and badges, text tones, a card border, and a separate tone for yuanbao amounts.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.ui.graphics.Color

// ===== VIP 弹窗配色 =====
internal object VipColors {
    val DialogBg     = Color(0xFFFFF7E8) // 弹窗底色
    val BottomBg     = Color(0xFFFFF2D8) // 底部区域背景

    val SelectedPlanBg = Color(0xFFFFF4D6)
    val GoldLight    = Color(0xFFFFE8A8) // 金色背景浅
    val Gold         = Color(0xFFFFBE3E) // 金色主色
    val DeepGold     = Color(0xFFD88916) // 深金（边框/徽章）
    val Brown        = Color(0xFF8A5A24) // 棕色文字
    val YuanbaoAmount = Color(0xFF9B8AFF) // 元宝数量
    val Title        = Color(0xFF4B2B13) // 标题深棕
    val Body         = Color(0xFF624328) // 正文
    val Secondary    = Color(0xFF8A7158) // 辅助文字
    val CardBorder   = Color(0xFFE8C98E) // 卡片边框
}
