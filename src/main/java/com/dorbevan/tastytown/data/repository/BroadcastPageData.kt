/*
 * Broadcast messages split into system and town tab lists, with an optional pinned message and the
 * latest town message id.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.home.state.BroadcastHistoryItemUi

data class BroadcastPageData(
    val pinnedMessage: BroadcastHistoryItemUi?,
    val systemTabMessages: List<BroadcastHistoryItemUi>,
    val townTabMessages: List<BroadcastHistoryItemUi>,
    val latestTownMessageId: Long?
)
