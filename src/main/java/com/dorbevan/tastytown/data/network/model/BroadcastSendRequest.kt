/*
 * Serializable body whose only field, content, has no default, so it must be supplied.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BroadcastSendRequest(
    private val content: String,
)
