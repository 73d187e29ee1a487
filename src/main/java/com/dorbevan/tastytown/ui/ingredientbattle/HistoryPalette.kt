/*
 * Collects Compose Color constants for text, backgrounds, strokes, pills and reward names in one
 * object, so restyling the history screens happens in one place.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import androidx.compose.ui.graphics.Color

internal object HistoryPalette {
    /**
     * copy(alpha) keeps the RGB channels and replaces only alpha, so these tints blend with
     * whatever is drawn beneath them.
     */
    val CreamTop = Color(0xFFFFFCF7).copy(alpha = 0.96f)
    val CreamBottom = Color(0xFFFFF5E7).copy(alpha = 0.92f)
    val CardStroke = Color.Black.copy(alpha = 0.06f)
    val Title = Color(0xFF6B3F14)
    val TextMain = Color.Black.copy(alpha = 0.78f)
    val TextSub = Color.Black.copy(alpha = 0.64f)
    val TextHint = Color.Black.copy(alpha = 0.56f)
    val RowBg = Color.Black.copy(alpha = 0.022f)
    val RowStroke = Color.Black.copy(alpha = 0.06f)
    val PeriodPillBg = Color.White.copy(alpha = 0.62f)
    val PeriodPillFg = Color.Black.copy(alpha = 0.74f)
    val ActionBg = Color(0xFFFFE2AD).copy(alpha = 0.66f)
    /**
     * Aliases Title instead of repeating its value, so changing Title also changes ActionFg.
     */
    val ActionFg = Title
    val PillBg = Color(0xFFFFF3D6).copy(alpha = 0.70f)
    val PillStroke = Color(0xFF8A5A24).copy(alpha = 0.14f)
    val PillText = Color(0xFF6B3F14).copy(alpha = 0.88f)
    val SectionBg = Color.Black.copy(alpha = 0.03f)
    val SectionStroke = Color.Black.copy(alpha = 0.06f)
    val RewardUniversalIngredientName = Color(0xFFC58A00)

    val RewardPropName = Color(0xFF7E57C2)
    /**
     * One colour per level suffix, L1 through L5; none of them adjusts alpha, unlike most entries
     * above.
     */
    val RewardIngredientL1 = Color(0xFF7FA572)
    val RewardIngredientL2 = Color(0xFF5E8E4F)
    val RewardIngredientL3 = Color(0xFF417337)
    val RewardIngredientL4 = Color(0xFF285A25)
    val RewardIngredientL5 = Color(0xFF1B451B)
}
