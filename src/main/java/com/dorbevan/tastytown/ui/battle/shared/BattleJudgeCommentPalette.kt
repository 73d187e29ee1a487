/*
 * Groups judge comment text and pill colors with a nested aspect palette; every field must be
 * supplied.
 */
package com.dorbevan.tastytown.ui.battle.shared

import androidx.compose.ui.graphics.Color

data class BattleJudgeCommentPalette(
    val titleFg: Color,
    val mainFg: Color,
    val subFg: Color,
    val dishPillBg: Color,
    val dishPillFg: Color,
    val tagBg: Color,
    val tagFg: Color,
    val vsFg: Color,
    val aspects: BattleJudgeAspectPalette,
)
