/*
 * Serializable payload holding one interactRecordId, the only field sent for a brick-back.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleBrickBackRequest(
    val interactRecordId: Long,
)
