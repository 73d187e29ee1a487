/*
 * Turns a broadcast message response into a UI history row, or null when its channel, id or
 * timestamp can't be shown.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.BroadcastMessageResponse
import com.dorbevan.tastytown.ui.home.contract.BroadcastChannel
import com.dorbevan.tastytown.ui.home.state.BroadcastHistoryItemUi

fun BroadcastMessageResponse.toBroadcastHistoryItemUi(): BroadcastHistoryItemUi? {
    // Only the SYSTEM and TOWN channels are kept; any other channel value yields null.
    val channelUi = when (channel) {
        "SYSTEM" -> BroadcastChannel.System
        "TOWN" -> BroadcastChannel.Town
        else -> return null
    }
    // Zero or negative values are rejected, so messageId 0 gives null even on the SYSTEM channel.
    if (messageId <= 0L || occurredAtEpochMillis <= 0L) return null
    // The id is the lowercased channel plus the message id, so TOWN message 42 becomes "town-42"
    // and can't match SYSTEM message 42.
    return BroadcastHistoryItemUi(
        id = "${channel.lowercase()}-$messageId",
        channel = channelUi,
        messageType = messageType,
        occurredAtEpochMillis = occurredAtEpochMillis,
        content = content,
        tag = tag,
        isPinned = isPinned,
        isSelf = isSelf,
        avatarUrl = avatarUrl,
        avatarFrameUrl = avatarFrameUrl
    )
}
