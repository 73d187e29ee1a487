/*
 * Serializable request body carrying only the target id; being private hides it from Kotlin
 * callers, yet it is still serialized.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendDeleteRequest(
    private val targetRestId: Long
)
