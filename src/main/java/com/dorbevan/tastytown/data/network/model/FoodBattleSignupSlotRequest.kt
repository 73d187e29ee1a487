/*
 * Serializable request body pairing a slot index with a food code; kotlinx serialization still
 * encodes the private constructor properties.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleSignupSlotRequest(
    private val slotIndex: Int,
    private val foodCode: String,
)
