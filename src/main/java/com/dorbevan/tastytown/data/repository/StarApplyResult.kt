/*
 * Holds a star apply message, the remaining stars with their text, gold, and oil millilitre
 * figures.
 */
package com.dorbevan.tastytown.data.repository

data class StarApplyResult(
    val message: String,
    val restStar: Int,
    val restStarText: String,
    val goldCoins: Long,
    val oilCapacityMl: Int,
    val oilCurrentMl: Int,
)
