/*
 * Holds the friend notification screen state: both item lists, request paging flags, loading and
 * error text, and the ids now being acted on. Getters derive badge counts and the entry type to
 * highlight from these fields.
 */
package com.dorbevan.tastytown.ui.friend.contract

data class FriendNotificationUiState(
    val selectedTab: FriendNotificationTab = FriendNotificationTab.Requests,
    val requestItems: List<FriendRequestNotificationUi> = emptyList(),
    val interactionItems: List<FriendInteractionNotificationUi> = emptyList(),
    val pendingRequestCount: Int = 0,
    val requestPage: Int = 1,
    val requestPageSize: Int = 20,
    val requestTotalCount: Int = 0,
    val requestHasMore: Boolean = false,
    val requestLoadingMore: Boolean = false,
    val requestLoadMoreError: String? = null,
    val loading: Boolean = false,
    val error: String? = null,
    private val initialized: Boolean = false,
    val handlingApplyNos: Set<Long> = emptySet(),
    val returningLikeRestIds: Set<Long> = emptySet(),
    val acceptingAllRequests: Boolean = false,
    val returningAllLikes: Boolean = false
) {
    val todayReceivedLikeCount: Int
        get() = interactionItems.size

    /**
     * Counts only interaction items not yet liked back.
     */
    val pendingReturnLikeCount: Int
        get() = interactionItems.count { !it.likedBack }

    /**
     * Adds the stored pendingRequestCount, not requestItems, to the unreturned likes; for example,
     * 3 pending requests and 2 unreturned likes give 5.
     */
    val entryUnreadCount: Int
        get() = pendingRequestCount + pendingReturnLikeCount

    /**
     * Requests win whenever both counts are non-zero.
     */
    val entryPriorityType: FriendNotificationEntryType
        get() = when {
            pendingRequestCount > 0 -> FriendNotificationEntryType.Requests
            pendingReturnLikeCount > 0 -> FriendNotificationEntryType.ReturnLikes
            else -> FriendNotificationEntryType.None
        }
}
