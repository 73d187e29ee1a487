/*
 * Holds a decoded home meal-status payload; every field has a default, so keys missing from the
 * JSON decode as false, zero or empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HomeWhiteMealResponse(
    val eating: Boolean = false,
    private val friendId: Long = 0,
    val friendRestId: Long = 0,
    val restaurantName: String = "",
    val elapsedHours: Int = 0,
    val elapsedMinutes: Int = 0,
    val accumulatedEnergy: Long = 0
)
