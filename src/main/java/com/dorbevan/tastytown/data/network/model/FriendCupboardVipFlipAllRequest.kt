/*
 * Serializable request carrying one required target rest id, which has no default value.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendCupboardVipFlipAllRequest(
    val targetRestId: Long,
)
