/*
 * Serializable model with one required field: a list of Long reply ids.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtySeekRepliesReadRequest(
    val replyIds: List<Long>,
)
