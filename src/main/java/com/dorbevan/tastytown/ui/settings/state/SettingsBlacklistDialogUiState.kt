/*
 * Holds a paged blacklist dialog's state: loaded items, paging counters that start at page 1 with
 * 20 per page, and separate flags for the first load and for loading more.
 */
package com.dorbevan.tastytown.ui.settings.state

import com.dorbevan.tastytown.ui.settings.contract.BlacklistedUserUi

/**
 * The ids in removingUserIds form a set, so each user appears once; totalCount starts at 0 and
 * maxCount at 100.
 */
data class SettingsBlacklistDialogUiState(
    val items: List<BlacklistedUserUi> = emptyList(),
    val page: Int = 1,
    val pageSize: Int = 20,
    val totalCount: Int = 0,
    val maxCount: Int = 100,
    val hasMore: Boolean = false,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val removingUserIds: Set<Long> = emptySet(),
    val unblockConfirmTarget: BlacklistedUserUi? = null,
    val errorMessage: String? = null,
    val pendingTipMessage: String? = null,
)
