/*
 * Serializable network data for one scratch region: its bounds and corner radius as ratios, a
 * columns-by-rows grid, and a reveal threshold.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ScratchCardRegionResponse(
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
