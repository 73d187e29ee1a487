/*
 * Carries the player and restaurant names, suggested player names, and the minimum and maximum
 * length of each name, as a kotlinx.serialization data class.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TutorialNamingResponse(
    val userName: String,
    val restaurantName: String,
    val suggestedUserNames: List<String>,
    val userNameMinLength: Int,
    val userNameMaxLength: Int,
    val restaurantNameMinLength: Int,
    val restaurantNameMaxLength: Int,
)
