/*
 * Checks BarRpsActions against a two-path script: the play endpoint always answers a
 * ROCK-beats-SCISSORS win, and any other request gets the page with a chosen ticket count. bar
 * makes a view model on the rock-paper-scissors screen, runs a test's steps inside runBlocking,
 * then leaves the page. A round's state comes from the play reply, and no round is sent before the
 * page loads or with no tickets.
 */
package com.dorbevan.tastytown.ui.bar

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.repository.BarRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.bar.actions.BarRpsActions
import com.dorbevan.tastytown.ui.bar.state.BarRpsLastResultUi
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

/** Rock-paper-scissors: a round goes by the server's result and streak; no round is sent before the page is ready or without a ticket. */
class BarRpsActionsTest {
    /**
     * ticketCount is the only varying part, so a test can start the page with or without tickets.
     */
    private fun page(tickets: Int) = envelope("0", data = """{"pageTitle":"猜拳","ruleLine":"","roundStartLine":"","rewardRuleHint":"","consumeGoodsName":"猜拳券",
        "headerImageUrl":"","consumeGoodsImageUrl":"","readyLeftImageUrl":"","readyRightImageUrl":"","ticketCount":$tickets,"currentWinStreak":0,"maxWinStreak":0,
        "streakRemainingSeconds":0,"choices":[{"choiceCode":"ROCK","label":"石头","imageUrl":""},{"choiceCode":"SCISSORS","label":"剪刀","imageUrl":""},{"choiceCode":"PAPER","label":"布","imageUrl":""}]}""")
    /**
     * The page starts at streak 0 and carries no coins, so a currentWinStreak of 1 and goldCoins
     * of 10 in the view model can only come from this reply's streakAfter and assets.
     */
    private val play = envelope("0", data = """{"playerChoice":"ROCK","systemChoice":"SCISSORS","resultType":"WIN","wenjieLine":"算你厉害","streakAfter":1,
        "maxWinStreak":1,"streakRemainingSeconds":60,"ticketCount":2,"rewardText":"","assets":{"goldCoins":10}}""")

    private fun bar(tickets: Int, steps: suspend (HomeViewModel, BarRpsActions) -> Unit): HomeViewModel {
        // Clearing the log lets the second test prove that no play request was ever sent.
        LocalServer.seen.clear()
        LocalServer.reply = { seen -> Reply(200, if (seen.path == "/api/v1/bar/rps/play") play else page(tickets)) }
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.BarRpsGame)
        runBlocking {
            val actions = BarRpsActions(vm, this, BarRepository())
            steps(vm, actions)
            actions.onLeave()
        }
        return vm
    }

    @Test
    fun aRoundTakesTheServersResultTicketsAndStreak() {
        var result: BarRpsLastResultUi? = null
        val vm = bar(tickets = 3) { vm, actions ->
            actions.onEnter()
            withTimeout(10_000) { while (!vm.homeUiState.value.barRps.initialized) delay(10) }
            actions.playRps("ROCK", onResult = { result = it }, onError = {})
            withTimeout(10_000) { while (result == null) delay(10) }
        }
        assertEquals("WIN", result?.resultType)
        assertEquals("SCISSORS", result?.systemChoice?.choiceCode)
        val rps = vm.homeUiState.value.barRps
        assertEquals(2, rps.ticketCount)
        assertEquals(1, rps.currentWinStreak)
        assertEquals(10, vm.homeUiState.value.globalUiState.goldCoins)
    }

    @Test
    fun noRoundIsSentBeforeThePageIsReadyOrWithoutATicket() {
        var error: String? = null
        bar(tickets = 0) { vm, actions ->
            actions.playRps("ROCK", onResult = {}, onError = { error = it })
            assertEquals("页面数据尚未就绪", error)
            actions.onEnter()
            withTimeout(10_000) { while (!vm.homeUiState.value.barRps.initialized) delay(10) }
            // With zero tickets, even the loaded page must not allow a round.
            assertFalse(actions.canStartRoundNow())
        }
        assertFalse(LocalServer.seen.any { it.path == "/api/v1/bar/rps/play" })
    }
}
