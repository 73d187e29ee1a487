/*
 * Decodes summary, reply groups, nextBeforeId and hasMore; missing JSON keys give an empty
 * summary, no groups, zero and false.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtySeekRepliesResponse(
    val summary: SpecialtySeekReplySummaryResponse = SpecialtySeekReplySummaryResponse(),
    val groups: List<SpecialtySeekReplyGroupResponse> = emptyList(),
    val nextBeforeId: Long = 0,
    val hasMore: Boolean = false,
)
