/*
 * Kotlinx-serializable participation method holding a title and content text, both required and
 * non-null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityParticipationMethodResponse(
    val title: String,
    val content: String,
)
