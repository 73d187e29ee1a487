/*
 * Decoded delete result, where the defaults let decoding succeed even when the response omits a
 * field.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendDeleteResponse(
    val restId: Long = 0L,
    val removed: Boolean = false,
    val toast: String = ""
)
