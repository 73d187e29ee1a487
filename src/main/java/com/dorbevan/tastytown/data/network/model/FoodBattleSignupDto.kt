/*
 * Carries a player's food battle signup state, decoded by kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails if any of the first four fields is missing, while the last three default to empty
 * or null.
 */
@Serializable
data class FoodBattleSignupDto(
    val signedUp: Boolean,
    val signupStatus: String,
    val signupNotice: String,
    val myEnergy: Long,
    val formation: List<FoodBattleFormationSlotDto> = emptyList(),
    val selectedTreasure: FoodBattleTreasureDto? = null,
    val selectedWish: FoodBattleWishDto? = null
)
