/*
 * Serializable body holding one value, targetRestId; kotlinx serializes it even though the
 * property is private.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendNeighborApplyRequest(
    private val targetRestId: Long,
)
