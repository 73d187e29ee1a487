/*
 * Fixed Compose colors for the ingredient battle ranking UI, covering a card gradient, text tiers,
 * and row, pill and period surfaces.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import androidx.compose.ui.graphics.Color

/**
 * 재료전쟁 랭킹 UI 색상 팔레트.
 */
internal object RankingUiPalette {
    /**
     * These use the same base and alpha values as LastResultPalette.CreamTop and CreamBottom, and
     * Title equals LastResultPalette.Title.
     */
    val CardTop = Color(0xFFFFFCF7).copy(alpha = 0.96f)
    val CardBottom = Color(0xFFFFF5E7).copy(alpha = 0.92f)
    val CardStroke = Color.Black.copy(alpha = 0.06f)

    val Title = Color(0xFF6B3F14) // 주요 텍스트
    val TextSub = Color.Black.copy(alpha = 0.62f) // 보조 텍스트
    val TextHint = Color.Black.copy(alpha = 0.56f) // 설명/힌트 텍스트

    val RowBg = Color.Black.copy(alpha = 0.022f)
    val RowStroke = Color.Black.copy(alpha = 0.06f)

    val PillBg = Color(0xFFFFF3D6).copy(alpha = 0.7f)
    val PillStroke = Color(0xFF8A5A24).copy(alpha = 0.14f)
    val PillText = Color(0xFF6B3F14).copy(alpha = 0.9f)

    val PeriodBg = Color.White.copy(alpha = 0.62f)
    val PeriodStroke = Color.Black.copy(alpha = 0.06f)
    val PeriodText = Color.Black.copy(alpha = 0.74f)
}
