/*
 * Serializable brick-back target; none of its four fields has a default, so each must be present
 * when decoded.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleBrickBackTargetDto(
    val interactRecordId: Long,
    val playerName: String,
    val avatarUrl: String,
    val avatarFrameUrl: String,
)
