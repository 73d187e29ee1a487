package com.dorbevan.tastytown.ui.battle

import androidx.compose.ui.graphics.Color

/** 排行卡片的配色：卡片底色、描边、强调色、名次徽章与名字颜色 */
private data class TopRankTone(
    val cardBg: Color,
    val border: Color,
    val accent: Color,
    val rankBg: Color,
    val rankBorder: Color,
    val rankFg: Color,
    val nameFg: Color
)
