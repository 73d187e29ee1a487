/*
 * Serializable request body whose targetRestId, floorNo and seatNo have no defaults, so every
 * instance must supply all three.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendDetailPlaceCockroachRequest(
    val targetRestId: Long,
    val floorNo: Int,
    val seatNo: Int,
)
