/*
 * Paging and loading state for a neighbor list, with search text, pending apply requests tracked
 * by restaurant id, and a derived page count.
 */
package com.dorbevan.tastytown.ui.friend.contract

data class FriendNeighborListState(
    val page: Int = 1,
    val pageSize: Int = 10,
    val total: Int = 0,
    val dailyRecommendationLimit: Int = 0,
    val loading: Boolean = false,
    val error: String? = null,
    val searchTownId: String = "",
    val applyingTargetRestIds: Set<Long> = emptySet(),
    val items: List<FriendSummary> = emptyList(),
) {
    /**
     * Ceiling division with at least one page: total 0 gives 1, total 10 gives 1, and total 21
     * with pageSize 10 gives (20/10)+1 = 3.
     */
    val totalPages: Int
        get() = if (total <= 0) 1 else (((total - 1) / pageSize) + 1).coerceAtLeast(1)
}
