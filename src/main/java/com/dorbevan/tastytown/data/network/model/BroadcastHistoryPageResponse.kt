/*
 * Serializable response model holding one page of broadcast messages plus an optional pinned
 * message.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON missing a field still decodes, as null, an empty list or
 * false.
 */
@Serializable
data class BroadcastHistoryPageResponse(
    val pinnedMessage: BroadcastMessageResponse? = null,
    val items: List<BroadcastMessageResponse> = emptyList(),
    val nextCursor: String? = null,
    val hasMore: Boolean = false
)
