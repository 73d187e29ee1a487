/*
 * Serializable body for a food battle signup request; treasureCode and wishCode default to null,
 * so callers can leave them out.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleSignupRequest(
    val signupMode: String,
    val slots: List<FoodBattleSignupSlotRequest>,
    val treasureCode: String? = null,
    val wishCode: String? = null,
)
