/*
 * Describes one food placed in a formation slot, decoded with kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Payloads that lack iconCode still decode, with an empty string in its place.
 */
@Serializable
data class FoodBattleFormationSlotDto(
    val slotIndex: Int,
    val foodCode: String,
    val foodName: String,
    val level: Int,
    val universal: Boolean,
    val iconUrl: String,
    val iconCode: String = ""
)
