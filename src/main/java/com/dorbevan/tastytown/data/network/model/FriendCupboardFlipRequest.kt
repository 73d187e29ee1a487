/*
 * Serializable request body; targetRestId and slotNo are both required, with no defaults.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendCupboardFlipRequest(
    val targetRestId: Long,
    val slotNo: Int,
)
