/*
 * Checks the pure rules behind the friends page, with no server involved. These cover how a search
 * filter reads as query text and how the neighbour list counts pages. They also cover how request
 * notifications are grouped into sections, and which type and count the entry badge shows.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.ui.friend.contract.FriendInteractionNotificationUi
import com.dorbevan.tastytown.ui.friend.contract.FriendNeighborListState
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationEntryType
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationUiState
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestStatus
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestTimeBucket
import com.dorbevan.tastytown.ui.friend.contract.FriendSearchFilter
import com.dorbevan.tastytown.ui.friend.contract.groupFriendRequestNotificationSections
import com.dorbevan.tastytown.ui.friend.contract.toQueryText
import kotlin.test.Test
import kotlin.test.assertEquals

/** The rules the friends page rests on: search text, paging, request sections and the entry badge. */
class FriendRulesTest {
    @Test
    fun searchFilterReadsAsKeywordThenTags() {
        // A keyword of only spaces means no query at all and gives null; other keywords are
        // trimmed.
        assertEquals(null, FriendSearchFilter(keyword = "  ").toQueryText())
        assertEquals("阿花", FriendSearchFilter(keyword = " 阿花 ").toQueryText())
        // Tags follow the keyword, all joined with " · ".
        assertEquals("营业中 · 可翻", FriendSearchFilter(onlyOpen = true, onlyCanFlip = true).toQueryText())
        assertEquals("阿花 · 已打烊", FriendSearchFilter(keyword = "阿花", onlyClosed = true).toQueryText())
    }

    @Test
    fun pagesNeverDropBelowOne() {
        // Pages round up and never go below one: 0 items give 1, 25 over 10 give 3, 20 over 10
        // give 2.
        assertEquals(1, FriendNeighborListState(total = 0).totalPages)
        assertEquals(3, FriendNeighborListState(total = 25, pageSize = 10).totalPages)
        assertEquals(2, FriendNeighborListState(total = 20, pageSize = 10).totalPages)
    }

    /**
     * Only id, status and time bucket matter to the grouping; the other arguments are fixed
     * values.
     */
    private fun request(id: String, status: FriendRequestStatus, bucket: FriendRequestTimeBucket) = FriendRequestNotificationUi(
        id, 1L, 1L, 1L, "", "", "", 1, true, "", emptyList(), "", bucket, status, null,
    )

    @Test
    fun pendingRequestsComeFirstThenByTimeBucket() {
        val sections = groupFriendRequestNotificationSections(
            listOf(
                request("a", FriendRequestStatus.Accepted, FriendRequestTimeBucket.Today),
                request("b", FriendRequestStatus.Pending, FriendRequestTimeBucket.Earlier),
                request("c", FriendRequestStatus.Pending, FriendRequestTimeBucket.JustNow),
            ),
        )
        // Pending sections come first, one per bucket, JustNow before Earlier; the accepted
        // request follows in a section marked not pending.
        assertEquals(listOf(true to listOf("c"), true to listOf("b"), false to listOf("a")), sections.map { it.pending to it.items.map { i -> i.id } })
    }

    @Test
    fun theEntryBadgePrefersRequestsOverLikesToReturn() {
        val like = FriendInteractionNotificationUi("l", 1L, 2L, 2L, "", "", "", 1, true, "", emptyList(), "", FriendRequestTimeBucket.Today, false, 0)
        assertEquals(FriendNotificationEntryType.None, FriendNotificationUiState().entryPriorityType)
        assertEquals(FriendNotificationEntryType.ReturnLikes, FriendNotificationUiState(interactionItems = listOf(like)).entryPriorityType)
        val both = FriendNotificationUiState(pendingRequestCount = 2, interactionItems = listOf(like, like.copy(likedBack = true)))
        assertEquals(FriendNotificationEntryType.Requests, both.entryPriorityType)
        // The 2 pending requests plus the 1 like not yet returned give 3; the like already
        // returned is not counted.
        assertEquals(3, both.entryUnreadCount)
    }
}
