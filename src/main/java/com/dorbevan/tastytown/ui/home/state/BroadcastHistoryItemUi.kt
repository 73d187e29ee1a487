/*
 * Holds one broadcast history entry ready for display: channel, message type, timestamp, text
 * content, tag, pin and own-message flags, and avatar images.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.data.network.model.TownTextContentDto
import com.dorbevan.tastytown.data.network.model.TownTextSegmentDto
import com.dorbevan.tastytown.ui.home.contract.BroadcastChannel

/**
 * timeLabel starts empty; buildBroadcastHistorySections fills it through copy.
 */
data class BroadcastHistoryItemUi(
    val id: String,
    val channel: BroadcastChannel,
    val messageType: String,
    val occurredAtEpochMillis: Long,
    val content: TownTextContentDto,
    val tag: TownTextSegmentDto,
    val isPinned: Boolean,
    val isSelf: Boolean,
    val timeLabel: String = "",
    val avatarUrl: String,
    val avatarFrameUrl: String
)
