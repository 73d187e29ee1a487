/*
 * Serializable request body carrying a targetRestId and an oilMode string.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Private constructor properties are still written to the serialized output.
 */
@Serializable
data class FriendAddOilRequest(
    private val targetRestId: Long,
    private val oilMode: String
)
