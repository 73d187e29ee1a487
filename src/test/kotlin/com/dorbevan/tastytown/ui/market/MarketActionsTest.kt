/*
 * Tests MarketActions against fixed LocalServer replies: the market page with one TOMATO at 12
 * coins, its buy info, and a buy result of 64 gold. The market helper enters the market, waits for
 * the daily items, then loads buy info for TOMATO and waits for it. It runs the steps and calls
 * onLeave before returning. Tests check that a buy at the shown price sends the quantity and takes
 * the gold from the reply, and that a different expected price sends no buy request.
 */
package com.dorbevan.tastytown.ui.market

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.market.actions.MarketActions
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The market: the daily stall loads, an ingredient is bought at the price shown, and a stale price buys nothing. */
class MarketActionsTest {
    private val page = envelope("0", data = """{"vipLevel":0,"announcement":"","welcomeMessage":"欢迎","dailyItems":[
        {"foodCode":"TOMATO","foodName":"番茄","foodLevel":1,"priceCoins":12}]}""")
    private val buyInfo = envelope("0", data = """{"foodCode":"TOMATO","foodName":"番茄","foodLevel":1,"iconUrl":"","priceCoins":12,"goldCoins":100,
        "cupboardAmount":0,"maxQuantity":20,"tip":""}""")
    /**
     * The 64 is simply what the reply sets, and it agrees with the buy info: 100 gold minus 3 × 12
     * is 64.
     */
    private val bought = envelope("0", data = """{"goldCoins":64,"cupboardAmount":3}""")

    /**
     * Polls every 10 ms and fails with a timeout after 10 seconds.
     */
    private suspend fun until(check: () -> Boolean) = withTimeout(10_000) { while (!check()) delay(10) }

    private fun market(steps: suspend (HomeViewModel, MarketActions) -> Unit): HomeViewModel {
        LocalServer.seen.clear()
        // Paths other than the three market paths get an empty success envelope.
        LocalServer.reply = { seen ->
            Reply(200, when (seen.path) {
                "/api/v1/market/page" -> page
                "/api/v1/market/daily/buy-info" -> buyInfo
                "/api/v1/market/daily/buy" -> bought
                else -> envelope("0")
            })
        }
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.Market)
        runBlocking {
            // Given the runBlocking scope, so runBlocking waits for the coroutines the actions
            // launch there.
            val actions = MarketActions(vm, this)
            actions.onEnter()
            until { vm.homeUiState.value.market.dailyItems.isNotEmpty() }
            // Opens the buy dialog for TOMATO, so each test's steps start with the dialog showing
            // price 12.
            actions.loadDailyBuyInfo("TOMATO")
            until { vm.homeUiState.value.market.dailyBuyInfo != null }
            steps(vm, actions)
            actions.onLeave()
        }
        return vm
    }

    @Test
    fun anIngredientBoughtAtTheShownPriceClosesTheDialogAndTakesTheNewGold() {
        val vm = market { vm, actions ->
            actions.buyDaily("TOMATO", quantity = 3, expectedUnitPrice = 12)
            // The dialog closing marks the buy as finished.
            until { vm.homeUiState.value.market.dailyBuyInfo == null }
        }
        assertTrue(LocalServer.seen.any { it.path == "/api/v1/market/daily/buy" && it.body.contains("\"quantity\":3") })
        // The gold is taken from the buy reply's 64.
        assertEquals(64, vm.homeUiState.value.globalUiState.goldCoins)
    }

    @Test
    fun aPriceOtherThanTheOneShownBuysNothing() {
        // An expected price of 10 differs from the 12 shown, so no buy request is sent.
        val vm = market { _, actions -> actions.buyDaily("TOMATO", quantity = 1, expectedUnitPrice = 10) }
        assertFalse(LocalServer.seen.any { it.path == "/api/v1/market/daily/buy" })
        assertNull(vm.homeUiState.value.market.dailyBuyInfo) // onLeave drops the dialog
    }
}
