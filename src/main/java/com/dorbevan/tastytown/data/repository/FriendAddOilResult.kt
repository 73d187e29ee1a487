/*
 * Holds the add-oil outcome for restId: costs, gold and oil against capacity, status fields and a
 * toast text.
 */
package com.dorbevan.tastytown.data.repository

data class FriendAddOilResult(
    val restId: Long,
    private val oilMode: String,
    val minAddOilMl: Int,
    private val addOil: Long,
    private val goldCost: Long,
    val goldCoins: Long,
    val oilMl: Int,
    val oilCapacityMl: Int,
    private val full: Boolean,
    val canAddOil: Boolean,
    val operationStatus: String,
    val operationStatusText: String,
    val toast: String
)
