/*
 * Holds fixed Compose colors for the last-result card: card surface and cream gradient, text
 * tiers, win/lose/draw pills, a reward hint chip, a no-reward card and reward text colors. Every
 * entry is an immutable val created once when the object is first accessed. Translucent entries
 * start from an opaque base or black and replace its alpha with copy(alpha = ...), so how they
 * look depends on what is drawn beneath them.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import androidx.compose.ui.graphics.Color

internal object LastResultPalette {
    // Card
    val CardStroke = Color.Black.copy(alpha = 0.06f)

    // Background gradient (cream)
    val CreamTop = Color(0xFFFFFCF7).copy(alpha = 0.96f)
    val CreamBottom = Color(0xFFFFF5E7).copy(alpha = 0.92f)

    // Text
    val Title = Color(0xFF6B3F14)
    /**
     * The three text tiers differ only in black alpha: 0.78, 0.64 and 0.56, from most to least
     * emphasis.
     */
    val TextMain = Color.Black.copy(alpha = 0.78f)
    val TextSub = Color.Black.copy(alpha = 0.64f)
    val TextHint = Color.Black.copy(alpha = 0.56f)

    // Rewards block
    val RewardCountText = TextHint

    // Section title
    val SectionTitle = Color.Black.copy(alpha = 0.76f)

    // Inner row
    val RowBg = Color.Black.copy(alpha = 0.022f)
    val RowStroke = Color.Black.copy(alpha = 0.06f)

    // Win / Lose pill
    val WinBg = Color(0xFFE7F6F2).copy(alpha = 0.90f)
    val WinFg = Color(0xFF167D6A)

    val LoseBg = Color(0xFFFFE8E2).copy(alpha = 0.90f)
    val LoseFg = Color(0xFF8F2E1E)

    /**
     * The draw foreground uses the same base value as RewardHintFg and RewardHintStroke.
     */
    val DrawBg = Color(0xFFFFF3D6).copy(alpha = 0.92f)
    val DrawFg = Color(0xFF7A4B00)

    // Reward hint chip
    val RewardHintBg = Color(0xFFFFF3D6).copy(alpha = 0.82f)
    val RewardHintFg = Color(0xFF7A4B00)
    val RewardHintStroke = Color(0xFF7A4B00).copy(alpha = 0.18f)

    // “보상 없음” 카드
    val NoRewardCardBg = Color(0xFFFFF0DE).copy(alpha = 0.88f)
    val NoRewardCardStroke = Color(0xFF8F2E1E).copy(alpha = 0.16f)
    val NoRewardMainText = Color(0xFF8F2E1E)
    val NoRewardTagBg = Color(0xFFFFE6D9)
    val NoRewardTagText = Color(0xFF7A2517)

    // 보상 텍스트 색상(명시)
    val RewardUniversalIngredientName = Color(0xFFC58A00)
    val RewardPropName = Color(0xFF7E57C2)
    /**
     * There is one fixed color for each ingredient level from L1 to L5, and nothing here maps a
     * level to its color.
     */
    val RewardIngredientL1 = Color(0xFF7FA572)
    val RewardIngredientL2 = Color(0xFF5E8E4F)
    val RewardIngredientL3 = Color(0xFF417337)
    val RewardIngredientL4 = Color(0xFF285A25)
    val RewardIngredientL5 = Color(0xFF1B451B)

    val RevivalNoticeText = Color(0xFFC2410C)
}
