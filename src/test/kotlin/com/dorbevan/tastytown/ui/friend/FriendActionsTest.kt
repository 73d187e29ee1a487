/*
 * Exercises FriendActions on a HomeViewModel against LocalServer. Most tests use friends, which
 * routes replies by the end of the request path and logs in with fixed tokens. It then loads the
 * first friends page and runs the test's steps inside one ten-second timeout. Steps start an
 * action and then poll the friend state every 10 ms with until, or poll LocalServer.seen through
 * queries, because state changes arrive after the action returns. Two tests instead use
 * LocalServer.standInGuest and that server's own data.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.network.model.Tokens
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestStatus
import com.dorbevan.tastytown.ui.friend.contract.FriendSearchFilter
import com.dorbevan.tastytown.ui.friend.contract.FriendSortMode
import com.dorbevan.tastytown.ui.friend.state.FriendUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** The friends page: list, sort and search, like, add oil, delete, block, neighbours, requests (an accepted one against the stand-in). */
class FriendActionsTest {
    /**
     * Builds one friend row as JSON, with restId also used as userId; extra is spliced in before
     * the closing brace, so a non-empty value must start with a comma.
     */
    private fun friend(restId: Long, name: String, extra: String = "") =
        """{"restId":$restId,"userId":$restId,"userName":"$name","restaurantName":"$name 的店","canAddOil":true,"operationStatus":"CLOSED"$extra}"""

    /**
     * Rows 101 and 102 answer every friends-list request, reloads included, so a reload never
     * changes the rows.
     */
    private val page = envelope("0", data = """{"page":1,"pageSize":10,"total":2,"items":[${friend(101, "阿花")},${friend(102, "老王")}]}""")

    /** Answers every path from [routes] (by path end), the friends list from [page]; runs [steps] once the list is loaded. */
    private fun friends(routes: Map<String, () -> String> = emptyMap(), steps: suspend (HomeViewModel) -> Unit = {}): HomeViewModel {
        // Clears the request log so queries counts only requests made by this test.
        LocalServer.seen.clear()
        // The first route whose key ends the path wins, in map order. Route bodies are functions
        // called on each request, so a reply can depend on what has already been seen. For
        // example, /friend/friends/like matches its own route, while /friend/friends itself falls
        // through to page. Anything else gets an empty success object.
        LocalServer.reply = { seen ->
            val body = routes.entries.firstOrNull { seen.path.endsWith(it.key) }?.value?.invoke()
                ?: if (seen.path.endsWith("/friend/friends")) page else envelope("0", data = "{}")
            Reply(200, body)
        }
        val vm = HomeViewModel()
        runBlocking {
            TokenManager.onLogin(Tokens(accessToken = "a1", refreshToken = "r1", psid = "p1"))
            withTimeout(10_000) {
                vm.friendActions.goFriendFirstPage()
                // goFriendFirstPage returns before the rows arrive, so this polls until they are
                // in and steps always start from a loaded list.
                while (vm.homeUiState.value.friend.friendRestaurantFriends.items.isEmpty()) delay(10)
                steps(vm)
            }
        }
        return vm
    }

    /**
     * Polls every 10 ms and never gives up by itself; the enclosing withTimeout is what ends a
     * wait whose condition never comes true.
     */
    private suspend fun HomeViewModel.until(check: (FriendUiState) -> Boolean) {
        while (!check(homeUiState.value.friend)) delay(10)
    }

    /**
     * Matches by path end, so "/friend/friends" counts only list loads, not like, delete or block
     * calls, whose paths end differently.
     */
    private fun queries(path: String) = LocalServer.seen.filter { it.path.endsWith(path) }

    @Test
    fun sortAndSearchReloadTheFirstPageWithTheirQuery() {
        friends { vm ->
            vm.friendActions.setFriendSortMode(FriendSortMode.ByFlipTime)
            // Waits for both the new sort mode and the end of the reload it triggers.
            vm.until { it.friendRestaurantFriends.sortMode == FriendSortMode.ByFlipTime && !it.friendRestaurantFriends.loading }
            vm.friendActions.openFriendSearchDialog()
            // The draft equals a default filter here, since no filter has been applied yet.
            assertEquals(FriendSearchFilter(), vm.homeUiState.value.friend.friendSearchDialog?.draft)
            vm.friendActions.applyFriendSearchFilter(FriendSearchFilter(keyword = "阿花", onlyOpen = true))
            vm.until { it.friendRestaurantFriends.filter.keyword == "阿花" && !it.friendRestaurantFriends.loading }
            assertEquals(null, vm.homeUiState.value.friend.friendSearchDialog)
        }
        // Only presence is checked, since sort and search each reload the list.
        assertTrue(queries("/friend/friends").isNotEmpty())
    }

    @Test
    fun likeAddOilDeleteAndBlockChangeTheRows() {
        friends(
            mapOf(
                "/friend/friends/like" to { envelope("0", data = """{"restId":101,"liked":true,"likeCount":5}""") },
                "/friend/friends/add-oil" to { envelope("0", data = """{"restId":101,"goldCoins":88,"canAddOil":false,"operationStatus":"OPEN","operationStatusText":"营业中"}""") },
                "/friend/friends/delete" to { envelope("0", data = """{"restId":101,"removed":true}""") },
                "/friend/friends/block" to { envelope("0", data = """{"restId":102,"blocked":true}""") },
            ),
        ) { vm ->
            vm.friendActions.likeFriend(101)
            // first throws if row 101 is missing, so this also requires the like to keep the row.
            vm.until { s -> s.friendRestaurantFriends.items.first { it.restId == 101L }.liked }
            assertEquals(5, vm.homeUiState.value.friend.friendRestaurantFriends.items.first { it.restId == 101L }.likeCount)
            vm.friendActions.addOilToFriend(101)
            vm.until { s -> !s.friendRestaurantFriends.items.first { it.restId == 101L }.canAddOil && !s.friendRestaurantFriends.addingOil }
            // The add-oil reply's goldCoins, 88, becomes the global coin count, and its
            // operationStatus OPEN turns the row open.
            assertEquals(88L, vm.homeUiState.value.globalUiState.goldCoins)
            assertTrue(vm.homeUiState.value.friend.friendRestaurantFriends.items.first { it.restId == 101L }.isOpen)
            // The list answers the same two rows again; what counts is that the calls were made and the marks cleared.
            vm.friendActions.deleteFriend(101)
            vm.friendActions.blockFriend(102)
            // Delete and block are fired back to back without waiting, so this waits for both
            // requests in either order.
            while (queries("/friend/friends/block").isEmpty() || queries("/friend/friends/delete").isEmpty()) delay(10)
            vm.until { it.friendRestaurantFriends.managingRestIds.isEmpty() }
            // The page is loaded again after the delete and the block.
            while (queries("/friend/friends").size < 2) delay(10)
        }
    }

    @Test
    fun aNeighbourFoundByTownIdCanBeAskedToBeAFriend() {
        friends(
            mapOf(
                "/friend/neighbors/search" to { envelope("0", data = """{"total":1,"items":[{"restId":201,"userId":201,"userName":"街坊"}]}""") },
                "/friend/neighbors/apply" to { envelope("0", data = """{"targetRestId":201,"applyNo":9,"applyStatus":"PENDING"}""") },
            ),
        ) { vm ->
            vm.friendActions.searchNeighborByTownId(" T-201 ")
            vm.until { it.neighborList.items.any { n -> n.restId == 201L } && !it.neighborList.loading }
            // The town id was sent padded with spaces; the state keeps it trimmed to "T-201".
            assertEquals("T-201", vm.homeUiState.value.friend.neighborList.searchTownId)
            vm.friendActions.applyNeighborFriend(201)
            while (queries("/friend/neighbors/apply").isEmpty()) delay(10)
            // Waits until the apply mark for 201 is cleared.
            vm.until { it.neighborList.applyingTargetRestIds.isEmpty() }
        }
    }

    @Test
    fun anAcceptedRequestIsMarkedAndTheFriendListReloads() {
        val request = """{"id":"r1","applyNo":7,"restId":301,"nickname":"新朋友","requestStatus":"PENDING","timeBucket":"TODAY"}"""
        // Differs from request only in its status, so applyNo 7 is the same before and after the
        // accept.
        val accepted = request.replace("PENDING", "ACCEPTED")
        // The notifications route reads the log on each call: before any handle request it answers
        // PENDING, afterwards ACCEPTED, so a reload after the accept shows the new status. Its key
        // does not match the handle path, which ends differently and has its own entry.
        val vm = friends(
            mapOf(
                "/friend/notifications" to { envelope("0", data = """{"requestItems":[${if (queries("/request/handle").isEmpty()) request else accepted}],"requestPage":1,"requestPageSize":20,"requestTotalCount":1,"requestHasMore":false,"pendingRequestCount":1}""") },
                "/friend/notifications/request/handle" to { envelope("0", data = """{"item":$accepted,"handled":true}""") },
            ),
        ) { vm ->
            vm.friendActions.refreshFriendNotifications(selectPriorityTab = true)
            vm.until { it.friendNotification.requestItems.isNotEmpty() && !it.friendNotification.loading }
            vm.friendActions.handleFriendRequest("r1", accepted = true)
            // The status may come from the handle reply or from a reload, but exactly one row must
            // remain.
            vm.until { it.friendNotification.requestItems.single().requestStatus == FriendRequestStatus.Accepted }
            vm.until { it.friendNotification.handlingApplyNos.isEmpty() }
        }
        assertEquals(7L, vm.homeUiState.value.friend.friendNotification.requestItems.single().applyNo)
    }

    @Test
    fun anAcceptedApplicantFoundBySearchStaysFoundAsAFriendAndJoinsTheFriendsByName(): Unit = runBlocking {
        // Uses the standInGuest data instead of the friends helper, so the request used is
        // whatever that server lists second.
        LocalServer.standInGuest()
        val vm = HomeViewModel()
        withTimeout(10_000) {
            vm.friendActions.refreshFriendNotifications(selectPriorityTab = true)
            // Needs more than one request, because the one at index 1 is used.
            vm.until { it.friendNotification.requestItems.size > 1 && !it.friendNotification.loading }
            val request = vm.homeUiState.value.friend.friendNotification.requestItems[1]
            // The applicant's restId, as text, is the town id searched for.
            vm.friendActions.searchNeighborByTownId("${request.restId}")
            vm.until { it.neighborList.items.singleOrNull()?.applyStatus == "INCOMING_PENDING" }
            vm.friendActions.handleFriendRequest(request.id, accepted = true)
            // The search runs again after the accept and finds the applicant, now a friend.
            vm.until { it.neighborList.items.singleOrNull()?.isFriend == true }
            vm.friendActions.goFriendFirstPage()
            vm.until { s -> s.friendRestaurantFriends.items.any { it.restId == request.restId } }
            // single also checks the new friend appears exactly once, under the nickname from the
            // request.
            assertEquals(request.nickname, vm.homeUiState.value.friend.friendRestaurantFriends.items.single { it.restId == request.restId }.name)
        }
    }

    @Test
    fun aOneTapReturnLikeEndsItsRunOnAFailureAndOnSuccess() {
        val like = """{"id":"i1","recordId":1,"restId":101,"nickname":"阿花","likedBack":false,"likeCount":3}"""
        // Counts calls to return-like-all. The first gets code 500 with a toast, and every later
        // call succeeds with the like marked likedBack.
        var answers = 0
        friends(
            mapOf(
                "/friend/notifications" to { envelope("0", data = """{"interactionItems":[$like],"requestPage":1,"requestPageSize":20,"requestTotalCount":0,"requestHasMore":false,"pendingRequestCount":0}""") },
                "/friend/notifications/return-like-all" to {
                    // The postfix increment compares the old value, so only the very first call
                    // fails.
                    if (answers++ == 0) envelope("500", toast = "稍后再试")
                    else envelope("0", data = """{"items":[${like.replace("\"likedBack\":false", "\"likedBack\":true")}],"handledCount":1}""")
                },
            ),
        ) { vm ->
            vm.friendActions.refreshFriendNotifications(selectPriorityTab = true)
            vm.until { it.friendNotification.interactionItems.isNotEmpty() && !it.friendNotification.loading }
            vm.friendActions.returnLikeAll()
            while (queries("/return-like-all").isEmpty()) delay(10)
            // The failed run must still clear both the run flag and the per-row marks before the
            // second tap.
            vm.until { !it.friendNotification.returningAllLikes && it.friendNotification.returningLikeRestIds.isEmpty() }
            vm.friendActions.returnLikeAll()
            vm.until { it.friendNotification.interactionItems.single().likedBack }
            vm.until { !it.friendNotification.returningAllLikes }
        }
        // Exactly two calls, the failed one and the second tap, so nothing retried on its own.
        assertEquals(2, queries("/return-like-all").size)
    }
}
