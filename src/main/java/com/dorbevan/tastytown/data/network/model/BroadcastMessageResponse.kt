/*
 * Holds one decoded broadcast message with its channel, tag, content, timestamp and avatar
 * details.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Each field has a default, so keys missing from the payload decode to empty or zero values
 * instead of failing.
 */
@Serializable
data class BroadcastMessageResponse(
    val messageId: Long = 0L,
    val channel: String = "",
    val messageType: String = "",
    val tag: TownTextSegmentDto = TownTextSegmentDto(),
    val content: TownTextContentDto = TownTextContentDto(),
    val occurredAtEpochMillis: Long = 0L,
    val isPinned: Boolean = false,
    val isSelf: Boolean = false,
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
)
