/*
 * One page of broadcast history items, with an optional pinned message and a cursor for paging.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.home.state.BroadcastHistoryItemUi

data class BroadcastHistoryPageData(
    val pinnedMessage: BroadcastHistoryItemUi?,
    val items: List<BroadcastHistoryItemUi>,
    val nextCursor: String?,
    val hasMore: Boolean
)
