/*
 * Serializable payload with a target id and two food codes; no field has a default, so decoding
 * requires all three.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendCupboardSwapRequest(
    val targetRestId: Long,
    val ownFoodCode: String,
    val targetFoodCode: String
)
