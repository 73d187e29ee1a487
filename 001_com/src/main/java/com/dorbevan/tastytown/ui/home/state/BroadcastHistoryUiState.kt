package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.ui.home.contract.BroadcastChannel

/**
 * The defaults give an idle System channel: no items or pinned message, a null nextCursor, hasMore
 * false, and no refresh or load in progress.
 */
data class BroadcastHistoryUiState(
    val selectedChannel: BroadcastChannel = BroadcastChannel.System,
    val pinnedMessage: BroadcastHistoryItemUi? = null,
    val items: List<BroadcastHistoryItemUi> = emptyList(),
    val sections: List<BroadcastHistorySectionUi> = emptyList(),
    val nextCursor: String? = null,
    val hasMore: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val autoLoadPaused: Boolean = false,
    val emptyTitle: String = "这里还没有新的广播",
    val emptySubtitle: String = "先去小镇里逛逛吧"
)
