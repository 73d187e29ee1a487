/*
 * Describes one scratch region by four edge ratios, a columns-by-rows grid, a corner radius ratio
 * and a reveal threshold.
 */
package com.dorbevan.tastytown.data.repository

data class ScratchCardRegionData(
    val regionCode: String,
    val leftRatio: Float,
    val topRatio: Float,
    val rightRatio: Float,
    val bottomRatio: Float,
    val columns: Int,
    val rows: Int,
    val cornerRadiusRatio: Float,
    val revealThreshold: Float,
)
