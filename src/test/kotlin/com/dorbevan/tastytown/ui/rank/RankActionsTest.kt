/*
 * Tests RankActions with TownRankRepository on the rank screen. LocalServer answers the categories
 * path with a given JSON list and every other path with one fixed reply. The enter helper sets
 * that reply, navigates to Rank and calls onEnter, then waits until the town rank stops loading
 * and runs optional steps. All of this happens inside runBlocking, so launched loads finish before
 * the view model is returned. Tests check that the first category's page fills rows, my rank and
 * paging, and that a failed page keeps the server's toast as the error. They also check that
 * choosing one of two activity tabs requests the ranking for that activity code.
 */
package com.dorbevan.tastytown.ui.rank

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.repository.TownRankRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.rank.actions.RankActions
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals

/** The rank page on entry: categories, then the first category's page, against the local server. */
class RankActionsTest {
    /**
     * A plain category with no activityCode, used as the first and default category.
     */
    private val popular = """{"pageTitle":"人气榜","rankCode":"POP","rankName":"人气","valueTitle":"人气值"}"""

    /** Enters with [categories], waits for the first load, then runs [steps]. */
    private fun enter(page: Reply, categories: String = "[$popular]", steps: (RankActions) -> Unit = {}): HomeViewModel {
        // Every path but the categories path gets page, so a failing page reply also fails the
        // activity ranking.
        LocalServer.reply = { seen ->
            when (seen.path) {
                "/api/v1/rank/categories" -> Reply(200, envelope("0", data = categories))
                else -> page
            }
        }
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.Rank())
        // runBlocking returns once the loads the actions launched in its scope are done.
        runBlocking {
            val actions = RankActions(vm, this, TownRankRepository()).also { it.onEnter() }
            // Waits on the state flow for the first state whose town rank is not loading, failing
            // after 10 seconds.
            withTimeout(10_000) { vm.homeUiState.first { !it.rank.townRank.loading } }
            steps(actions)
        }
        return vm
    }

    @Test
    fun enteringLoadsTheFirstCategoryPage() {
        val rows = """[{"rankNo":1,"restId":7,"userName":"小馆","displayValue":900},{"rankNo":2,"restId":8,"userName":"面铺","displayValue":800}]"""
        // With totalPages 3 and the view starting on the first page, canNext is true, and myRank 2
        // is read as a Long.
        val rank = enter(Reply(200, envelope("0", data = """{"rankCode":"POP","myRank":2,"totalPages":3,"rows":$rows}"""))).homeUiState.value.rank.townRank
        assertEquals("POP", rank.selectedRankCode)
        assertEquals(listOf("小馆", "面铺"), rank.rows.map { it.userName })
        assertEquals(2L, rank.myRank)
        assertEquals(true, rank.canNext)
    }

    @Test
    fun aFailedPageLeavesTheServerToastAsTheError() {
        // HTTP status 200 with success false and code 500001, so the toast text becomes
        // errorMessage and loading ends.
        val rank = enter(Reply(200, envelope("500001", toast = "榜单维护中", success = false))).homeUiState.value.rank.townRank
        assertEquals("榜单维护中", rank.errorMessage)
        assertEquals(false, rank.loading)
    }

    @Test
    fun theSecondOfTwoActivityTabsIsSelectedAndAskedForByItsOwnActivity() {
        // Builds an activity category whose name and activityCode are both the given code.
        val activity = { code: String -> """{"pageTitle":"活动榜","rankCode":"TOWN_ACTIVITY","rankName":"$code","activityCode":"$code"}""" }
        // The activity ranking fails, so no visibility deadline keeps the scope waiting.
        val vm = enter(Reply(200, envelope("500001", toast = "活动榜维护中", success = false)), "[$popular,${activity("SPRING")},${activity("SUMMER")}]") {
            // Cleared after the first load, so seen holds only the request from selecting SUMMER.
            LocalServer.seen.clear()
            // Both activity tabs share the TOWN_ACTIVITY rank code, and only the activity code
            // tells them apart.
            it.selectTownRankCategory("TOWN_ACTIVITY", "SUMMER")
        }
        assertEquals("SUMMER", vm.homeUiState.value.rank.townRank.selectedActivityCode)
        // single also proves that exactly one ranking request was sent.
        assertEquals(true, LocalServer.seen.single { it.path == "/api/v1/town-activity/ranking" }.query?.contains("activityCode=SUMMER"))
    }
}
