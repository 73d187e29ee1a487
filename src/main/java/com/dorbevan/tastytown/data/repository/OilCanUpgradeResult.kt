/*
 * Carries a message with the oil level, capacity and current millilitres as integers.
 */
package com.dorbevan.tastytown.data.repository

data class OilCanUpgradeResult(
    val message: String,
    val oilLevel: Int,
    val oilCapacityMl: Int,
    val oilCurrentMl: Int,
)
