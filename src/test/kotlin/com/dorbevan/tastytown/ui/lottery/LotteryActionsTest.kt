/*
 * Exercises the lottery hall through LotteryActions and TownLotteryRepository, and the daily
 * energy draw through the HomeViewModel's energyLotteryActions. The lottery helper points
 * LocalServer.reply at a fixed hall page with a chosen ticket count and answers paths ending in
 * /ingredient-ticket/draw with one tomato reward. It then enters the page, waits for loading to
 * end and runs the steps. Tests check the count and rewards after a ticket draw, and that with
 * zero tickets no draw goes out and a DRAFT card keeps the screen on Lottery. The energy test uses
 * standInGuest and compares stamina and draws left with the pool's own numbers.
 */
package com.dorbevan.tastytown.ui.lottery

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.repository.TownLotteryRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.lottery.actions.LotteryActions
import com.dorbevan.tastytown.ui.lottery.contract.LotteryModeType
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** The lottery hall: the page loads, the ingredient ticket dialog opens and draws, and a draft scratch card stays shut. */
class LotteryActionsTest {
    /**
     * The hall page JSON with the ticket count inserted; it lists an ACTIVE card LUCKY before a
     * DRAFT card NEW, an order the tests check and rely on.
     */
    private fun page(tickets: Int) = envelope("0", data = """{"iconUrl":"","title":"抽奖","subtitle":"试试手气","ingredientLotteryTicketCount":$tickets,
        "luckyScratchCardCount":0,"fortuneScratchCardCount":0,
        "scratchCards":[{"cardCode":"LUCKY","cardName":"幸运刮刮卡","subtitle":"","entryIconUrl":"","batchStatus":"ACTIVE"},
                        {"cardCode":"NEW","cardName":"新卡","subtitle":"","entryIconUrl":"","batchStatus":"DRAFT"}],
        "ingredientLotteryTicketDialog":{"iconUrl":"","title":"食材抽奖","countLabel":"","bannerText":"","description":"","rewardTitle":"","emptyRewardText":"","drawButtonText":"抽一次"}}""")

    /**
     * The draw reply reports 0 remaining tickets and one reward of 2 TOMATO, so a draw from 1
     * ticket ends at 0.
     */
    private val draw = envelope("0", data = """{"lotteryCode":"INGREDIENT","remainingTicketCount":0,"rewardCount":1,"message":"抽中了",
        "rewards":[{"foodCode":"TOMATO","foodName":"番茄","foodLevel":1,"iconUrl":"","quantity":2,"grantedQuantity":2,"discardedQuantity":0}]}""")

    private fun lottery(tickets: Int, steps: suspend (HomeViewModel, LotteryActions) -> Unit): HomeViewModel {
        // Cleared before the reply is set, so seen holds only this test's requests.
        LocalServer.seen.clear()
        // Every path not ending in the ticket draw path, including the page load, gets the hall
        // page.
        LocalServer.reply = { seen -> Reply(200, if (seen.path.endsWith("/ingredient-ticket/draw")) draw else page(tickets)) }
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.Lottery)
        runBlocking {
            val actions = LotteryActions(vm, this, TownLotteryRepository())
            actions.onEnter()
            // Polls every 10 ms until the page load has finished.
            while (vm.homeUiState.value.lottery.loading) delay(10)
            steps(vm, actions)
        }
        return vm
    }

    @Test
    fun aTicketDrawShowsItsRewardsAndLowersTheCount() {
        val state = lottery(tickets = 1) { vm, actions ->
            assertEquals(listOf("LUCKY", "NEW"), vm.homeUiState.value.lottery.scratchCards.map { it.cardCode })
            actions.onClickLotteryMode(LotteryModeType.IngredientLotteryTicket)
            assertTrue(vm.homeUiState.value.lottery.ingredientLotteryTicketDialogVisible)
            actions.onIngredientLotteryTicketDrawClick()
            // The draw runs in the runBlocking scope, so the test polls until drawing clears
            // before the result is read.
            while (vm.homeUiState.value.lottery.ingredientLotteryDrawing) delay(10)
        }.homeUiState.value.lottery
        assertEquals(0, state.ingredientLotteryTicketCount)
        assertEquals(listOf("番茄"), state.ingredientLotteryLastRewards.map { it.foodName })
    }

    @Test
    fun theDailyEnergyDrawSpendsStaminaAndShowsItsResultAndDrawsLeft() = runBlocking {
        // Uses standInGuest instead of fixed replies, so the assertions below are relative to the
        // pool values LocalServer returns.
        LocalServer.standInGuest()
        val vm = HomeViewModel()
        val code = "WEATHER_DAILY_DRAW"
        // onEnter and load take the same code, and the panel state is kept per code in the
        // energyLottery map.
        vm.energyLotteryActions.onEnter(code)
        vm.energyLotteryActions.load(code)
        // draw is called only once the pool reports READY.
        LocalServer.until { vm.homeUiState.value.energyLottery[code]?.pool?.drawStatus == "READY" }
        vm.energyLotteryActions.draw(code)
        LocalServer.until { vm.homeUiState.value.energyLottery[code]?.lastResultText != null }
        val panel = vm.homeUiState.value.energyLottery.getValue(code)
        // One draw lowers remainingTimes by one from dailyLimit, so the pool must start unused;
        // for example, a limit of 3 leaves 2.
        assertEquals(panel.pool!!.dailyLimit - 1, panel.pool.remainingTimes)
        // The expected 100 is the starting stamina this test relies on; a staminaCost of 10 would
        // leave 90.
        assertEquals(100 - panel.pool.staminaCost, vm.homeUiState.value.globalUiState.stamina)
    }

    @Test
    fun withoutTicketsNoDrawIsSentAndADraftCardDoesNotOpen() {
        val vm = lottery(tickets = 0) { _, actions ->
            actions.onIngredientLotteryTicketDrawClick()
            // NEW is the DRAFT card on the page, so clicking it must leave the current screen on
            // Lottery.
            actions.onClickScratchCard("NEW", "DRAFT")
        }
        // Matches any path ending in /draw, which covers both ticket draws and scratch card draws.
        assertFalse(LocalServer.seen.any { it.path.endsWith("/draw") })
        assertEquals(Screen.Lottery, vm.currentScreen)
    }
}
