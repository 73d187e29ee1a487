/*
 * Response model that kotlinx.serialization decodes, mapping each JSON key to the property with
 * the same name.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key missing from the JSON decodes to that default instead of
 * failing.
 */
@Serializable
data class FriendAddOilResponse(
    val restId: Long = 0,
    val oilMode: String = "min",
    val minAddOilMl: Int = 500,
    val addOil: Long = 0,
    val goldCost: Long = 0,
    val goldCoins: Long = 0,
    val oilMl: Int = 0,
    val oilCapacityMl: Int = 0,
    val full: Boolean = false,
    val canAddOil: Boolean = false,
    val operationStatus: String = "OPEN",
    val operationStatusText: String = "营业中",
    val toast: String = "",
)
