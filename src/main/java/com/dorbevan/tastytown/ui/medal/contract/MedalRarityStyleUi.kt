package com.dorbevan.tastytown.ui.medal.contract

/**
 * 只读样式契约：页面只持有已解析颜色 hex。
 */
data class MedalRarityStyleUi(
    val surfaceColors: List<String>,
    val frameColors: List<String>,
    val imageColors: List<String>,
    val chipColors: List<String>,
    val ink: String,
    val chipInk: String,
    val borderWidthDp: Double,
)
