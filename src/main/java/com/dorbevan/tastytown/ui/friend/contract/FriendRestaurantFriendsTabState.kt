/*
 * Holds the friends tab state: sort, filter, paging, loading and error flags, and items. The page
 * count is derived from total and pageSize.
 */
package com.dorbevan.tastytown.ui.friend.contract

data class FriendRestaurantFriendsTabState(
    val sortMode: FriendSortMode = FriendSortMode.ByLevel,
    val filter: FriendSearchFilter = FriendSearchFilter(),
    val page: Int = 1,
    val pageSize: Int = 10,
    val total: Int = 0,
    val loading: Boolean = false,
    val error: String? = null,
    val initialized: Boolean = false,
    val managingRestIds: Set<Long> = emptySet(),
    val addingOil: Boolean = false,
    val items: List<FriendSummary> = emptyList()
) {
    /**
     * With total 25 and pageSize 10 this gives 3. A total of 0 or less gives 1.
     */
    val totalPages: Int
        get() = if (total <= 0) 1 else ((total - 1) / pageSize + 1).coerceAtLeast(1)
}
