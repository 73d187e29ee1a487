/*
 * Exercises the friend detail, neighbour detail, friend cupboard and friend staff and work tab
 * actions on a HomeViewModel. Most tests use run, which answers each request from a map keyed by
 * path end, falling back to an empty success. It also logs in and runs the steps under a
 * ten-second timeout. Other tests use LocalServer.standInGuest. Steps start an action and then
 * poll the whole home state every 10 ms with until. The assertions read the state the view model
 * holds after run returns.
 */
package com.dorbevan.tastytown.ui.friend

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.network.model.Tokens
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.friend.contract.StaffSortMode
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** A friend's restaurant, any player's restaurant, the friend cupboard and the staff tab, each entered once. */
class FriendRestaurantActionsTest {
    /**
     * routes is read on every request, so a test may pass a mutable map and change an answer
     * midway, as the unblock test does.
     */
    private fun run(routes: Map<String, String>, steps: suspend (HomeViewModel) -> Unit): HomeViewModel {
        LocalServer.reply = { seen ->
            Reply(200, routes.entries.firstOrNull { seen.path.endsWith(it.key) }?.value ?: envelope("0", data = "{}"))
        }
        val vm = HomeViewModel()
        runBlocking {
            TokenManager.onLogin(Tokens(accessToken = "a1", refreshToken = "r1", psid = "p1"))
            withTimeout(10_000) { steps(vm) }
        }
        return vm
    }

    /**
     * Checks the whole HomeUiState, so it can wait on navigation as well as on detail screens; it
     * never stops by itself, and withTimeout bounds it.
     */
    private suspend fun HomeViewModel.until(check: (HomeUiState) -> Boolean) {
        while (!check(homeUiState.value)) delay(10)
    }

    /**
     * Overview reply for restaurant 401 with the given relationshipStatus, a name and a
     * cockroachDailyLimit of 3.
     */
    private fun overview(relation: String) = envelope(
        "0", data = """{"restId":401,"relationshipStatus":"$relation","restaurantName":"阿花小馆","cockroachDailyLimit":3}""",
    )

    @Test
    fun aFriendsRestaurantLoadsAndCanBeLiked() {
        val vm = run(
            mapOf(
                "/friend/friends/detail/overview" to overview("FRIEND"),
                "/friend/friends/like" to envelope("0", data = """{"restId":401,"liked":true,"likeCount":1}"""),
            ),
        ) { vm ->
            vm.friendDetailActions.onEnter(401)
            // Waits for the load to end and for the identity to be 401, so a state from before
            // entry isn't taken for the loaded one.
            vm.until { !it.friendDetail.loading && it.friendDetail.identity.restId == 401L }
            vm.friendDetailActions.likeFriend()
            vm.until { it.friendDetail.identity.liked }
        }
        val detail = vm.homeUiState.value.friendDetail
        assertEquals("阿花小馆", detail.identity.restaurantName)
        assertEquals(3, detail.cockroachDailyLimit)
        // likeCount comes from the like reply, 1, since the overview carries none.
        assertEquals(1, detail.identity.likeCount)
    }

    @Test
    fun aFreeMealStartedAtAFriendsRestaurantClosesItsDialog(): Unit = runBlocking {
        LocalServer.standInGuest()
        val vm = HomeViewModel()
        withTimeout(10_000) {
            vm.friendDetailActions.onEnter(101)
            vm.until { !it.friendDetail.loading && it.friendDetail.identity.restId == 101L }
            vm.friendDetailActions.openWhiteMealDialog()
            vm.until { it.friendDetail.whiteMealDialog != null }
            // Only the dialog closing is checked, not what the meal did.
            vm.friendDetailActions.confirmWhiteMealAction()
            vm.until { it.friendDetail.whiteMealDialog == null }
        }
    }

    @Test
    fun theWorkTabLoadsTheServantTasksWithTheMarketWork(): Unit = runBlocking {
        LocalServer.standInGuest()
        val vm = HomeViewModel()
        withTimeout(10_000) {
            // Selecting the Work tab by itself starts both loads, the servant tasks and the market
            // work.
            vm.friendActions.selectFriendRestaurantTopTab(FriendRestaurantTopTab.Work)
            vm.until { it.friend.workTab.servantWork.options.isNotEmpty() && !it.friend.workTab.marketWork.loading }
        }
    }

    @Test
    fun aStrangerOpenedAsAFriendIsShownAsAPlayersRestaurant() {
        val vm = run(mapOf("/friend/friends/detail/overview" to overview("STRANGER"))) { vm ->
            vm.resetRootTop(Screen.Home)
            vm.navigateTo(Screen.FriendDetail(401))
            vm.friendDetailActions.onEnter(401)
            // The overview answers STRANGER, so entering the friend detail ends with a
            // NeighborDetail for the same id on top of the back stack.
            vm.until { it.nav.backstack.last() is Screen.NeighborDetail }
        }
        assertEquals(Screen.NeighborDetail(401), vm.currentScreen)
    }

    @Test
    fun anyPlayersRestaurantLoadsFromItsOverview() {
        val vm = run(
            mapOf("/player/restaurant/detail/overview" to envelope("0", data = """{"targetRestId":501,"relationship":"STRANGER"}""")),
        ) { vm ->
            vm.neighborDetailActions.onEnterNeighbor(501)
            vm.until { it.neighborDetail.neighborId == 501L && !it.neighborDetail.loading }
        }
        // The reply carries no availability, so "AVAILABLE" is what the state holds when none is
        // given.
        assertEquals("AVAILABLE", vm.homeUiState.value.neighborDetail.availability)
    }

    @Test
    fun aBlockedPlayerIsUnblockedFromTheirRestaurantAfterConfirming() {
        // userId 9 is the id the blacklist remove reply echoes as blockedUserId.
        fun player(relation: String) = envelope(
            "0", data = """{"playerRestId":501,"userId":9,"relationshipStatus":"$relation","canUnblock":true,"applyStatus":"NONE","applyNo":0}""",
        )
        val routes = mutableMapOf(
            "/player/restaurant/detail/overview" to player("BLACKLISTED"),
            "/blacklist/remove" to envelope("0", data = """{"blockedUserId":9,"removed":true,"totalCount":0,"maxCount":50}"""),
        )
        val vm = run(routes) { vm ->
            vm.neighborDetailActions.onEnterNeighbor(501)
            vm.until { it.neighborDetail.relationship == NeighborRelationship.Blacklisted && !it.neighborDetail.loading }
            // The first click only shows the confirm dialog, checked next.
            vm.neighborDetailActions.clickRemoveBlacklist()
            assertTrue(vm.homeUiState.value.neighborDetail.unblockConfirmVisible)
            // Changed before confirming, so any overview load from here on answers STRANGER.
            routes["/player/restaurant/detail/overview"] = player("STRANGER")
            vm.neighborDetailActions.confirmRemoveBlacklist()
            vm.until { it.neighborDetail.relationship == NeighborRelationship.Stranger && !it.neighborDetail.blacklistOperating }
        }
        assertEquals(false, vm.homeUiState.value.neighborDetail.unblockConfirmVisible)
    }

    @Test
    fun theFriendCupboardAndTheStaffTabLoad() {
        val vm = run(emptyMap()) { vm ->
            vm.friendCupboardActions.configureTarget(601, "阿花")
            vm.friendCupboardActions.onEnter()
            vm.until { it.friendCupboard.targetRestId == 601L && !it.friendCupboard.loading }
            vm.friendActions.selectFriendRestaurantTopTab(FriendRestaurantTopTab.Staff)
            // With an empty map every request gets an empty success, so the tab must finish
            // initialising on empty data.
            vm.until { it.friend.staffTab.initialized && !it.friend.staffTab.loading }
        }
        assertEquals("阿花", vm.homeUiState.value.friendCupboard.friendName)
        assertTrue(vm.homeUiState.value.friend.friendRestaurantTopTab == FriendRestaurantTopTab.Staff)
    }

    @Test
    fun theStaffSortToggleSwitchesToSortingBySource() {
        val vm = run(emptyMap()) { vm ->
            vm.friendActions.selectFriendRestaurantTopTab(FriendRestaurantTopTab.Staff)
            vm.until { it.friend.staffTab.initialized && !it.friend.staffTab.loading }
            // The sort mode is read right after run returns, with no wait, so the toggle takes
            // effect at once.
            vm.friendActions.toggleStaffSortMode()
        }
        assertEquals(StaffSortMode.BySource, vm.homeUiState.value.friend.staffTab.sortMode)
    }
}
