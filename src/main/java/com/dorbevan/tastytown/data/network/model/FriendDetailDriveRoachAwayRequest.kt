/*
 * Serializable request body naming a target id plus floor and seat numbers, all private to Kotlin
 * callers but still serialized.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendDetailDriveRoachAwayRequest(
    private val targetRestId: Long,
    private val floorNo: Int,
    private val seatNo: Int
)
