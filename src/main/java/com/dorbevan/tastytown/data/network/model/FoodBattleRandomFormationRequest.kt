/*
 * Serializable payload holding a signup mode and previous food codes, which default to an empty
 * list.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleRandomFormationRequest(
    private val signupMode: String,
    private val previousFoodCodes: List<String> = emptyList()
)
