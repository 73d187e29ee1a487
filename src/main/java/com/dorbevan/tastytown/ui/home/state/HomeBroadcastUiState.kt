/*
 * Keeps the broadcast panel's selected channel, an optional pinned message and separate message
 * lists for the system and town tabs.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.ui.home.contract.BroadcastChannel

/**
 * The two nullable town message ids and hasUnreadTown are stored separately, and nothing here
 * derives the flag from the ids.
 */
data class HomeBroadcastUiState(
    val initialized: Boolean = false,
    val selectedChannel: BroadcastChannel = BroadcastChannel.System,
    val pinnedMessage: BroadcastHistoryItemUi? = null,
    val systemTabMessages: List<BroadcastHistoryItemUi> = emptyList(),
    val townTabMessages: List<BroadcastHistoryItemUi> = emptyList(),
    val latestTownMessageId: Long? = null,
    val lastViewedTownMessageId: Long? = null,
    val hasUnreadTown: Boolean = false,
)
