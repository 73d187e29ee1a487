package com.dorbevan.tastytown.ui.lottery.contract

/** 单个刮除区域配置，位置以比例表示。 */
data class ScratchCardRegionUi(
    val regionCode: String,
    val leftRatio: Float,
    val topRatio: Float,
    val rightRatio: Float,
    val bottomRatio: Float,
    val columns: Int,
    val rows: Int,
    val cornerRadiusRatio: Float,
    val revealThreshold: Float
)
