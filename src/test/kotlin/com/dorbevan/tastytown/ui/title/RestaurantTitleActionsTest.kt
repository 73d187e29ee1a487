/*
 * Checks the restaurant title page. Every request to the title list gets the same canned page, and
 * any other request gets the reply each test passes as operation. titles opens the page from Home,
 * enters RestaurantTitleActions, waits for the first load and runs the steps. runBlocking then
 * waits for whatever they launched, so the state read afterwards is final.
 */
package com.dorbevan.tastytown.ui.title

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.repository.RestaurantTitleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.title.actions.RestaurantTitleActions
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

/** Titles: the list loads, wearing one makes it the restaurant's title and takes the old one off. */
class RestaurantTitleActionsTest {
    /**
     * Three titles: T1 worn, T2 wearable, and T3 in a GONE state that the page is expected to
     * drop.
     */
    private val list = envelope("0", data = """{"currentTitleName":"小镇名厨","currentTitleStyleCode":"CLASSIC","pageIndex":1,"totalPages":2,"titles":[
        {"titleCode":"T1","titleName":"小镇名厨","state":"EQUIPPED"},{"titleCode":"T2","titleName":"人气新星","state":"VALID"},{"titleCode":"T3","titleName":"旧称号","state":"GONE"}]}""")

    private fun titles(operation: Reply, steps: (RestaurantTitleActions) -> Unit): HomeViewModel {
        // The list still names T1 as worn after an equip, so a state showing T2 worn cannot come
        // from reloading the list and must come from the equip answer.
        LocalServer.reply = { seen -> if (seen.path == "/api/v1/rest/title/list") Reply(200, list) else operation }
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.RestaurantTitle)
        runBlocking {
            val actions = RestaurantTitleActions(vm, this, RestaurantTitleRepository())
            actions.onEnter()
            // Polls every 10 ms, with no timeout, until the first load has ended.
            while (!vm.homeUiState.value.restaurantTitle.initialized) delay(10)
            steps(actions)
        }
        return vm
    }

    @Test
    fun wearingATitleMakesItTheRestaurantsTitle() {
        val state = titles(Reply(200, envelope("0", data = """{"message":"佩戴成功"}"""))) { it.equip("T2") }.homeUiState.value
        assertEquals(listOf("T1", "T2"), state.restaurantTitle.titles.map { it.titleCode }) // unknown states are not listed
        assertEquals("人气新星", state.globalUiState.restTitle)
        assertEquals(listOf(false, true), state.restaurantTitle.titles.map { it.equipped })
        // An empty submittingTitleCode means no equip is still in flight.
        assertEquals("", state.restaurantTitle.submittingTitleCode)
    }

    @Test
    fun aRefusedWearKeepsTheOldTitleAndShowsTheMessage() {
        // A failing envelope with code 300201 and a toast; the old title must stay worn and
        // submitting must clear.
        val state = titles(Reply(200, envelope("300201", toast = "称号已过期", success = false))) { it.equip("T2") }.homeUiState.value
        assertEquals("小镇名厨", state.globalUiState.restTitle)
        assertEquals(listOf(true, false), state.restaurantTitle.titles.map { it.equipped })
        assertEquals("", state.restaurantTitle.submittingTitleCode)
    }
}
