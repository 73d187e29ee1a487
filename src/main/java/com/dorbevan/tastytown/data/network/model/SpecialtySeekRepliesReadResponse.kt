/*
 * Decodes the reply-read result as a list of reply IDs plus a summary, each defaulting when its
 * JSON key is absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtySeekRepliesReadResponse(
    val readReplyIds: List<Long> = emptyList(),
    val summary: SpecialtySeekReplySummaryResponse = SpecialtySeekReplySummaryResponse(),
)
