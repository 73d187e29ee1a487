package com.dorbevan.tastytown.ui.association

import androidx.compose.ui.graphics.Color

/**
 * 成长礼遇奖励行使用的颜色。
 */
private data class GrowthRewardRowColors(
    val accent: Color,
    val surface: Color,
    val title: Color,
    val subtitle: Color,
)
