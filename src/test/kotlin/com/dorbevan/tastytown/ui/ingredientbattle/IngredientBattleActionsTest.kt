/*
 * Drives IngredientBattleActions against scripted LocalServer replies. serve sets a fixed reply
 * for each battle path, with the current period's status and signupOpen as parameters. entered
 * serves that period, enters the battle on the runBlocking scope, waits with loaded, runs the
 * test's steps and leaves. loaded waits on the state flow for lastResultHasUnclaimedReward, which
 * the tab-status reply serves as true. Assertions read the view model's ingredientBattle state
 * after leaving.
 */
package com.dorbevan.tastytown.ui.ingredientbattle

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.repository.IngredientBattleRepository
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardPickTarget
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.ingredientbattle.actions.IngredientBattleActions
import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleMainTab
import com.dorbevan.tastytown.ui.ingredientbattle.contract.LastResultStatusUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SignupWindowStatus
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** The ingredient battle's sign-up tab against the local server. */
class IngredientBattleActionsTest {
    private fun serve(status: String, signupOpen: Boolean) {
        // Sign-up guidance with a sign-up cost of 5 energy and otherwise empty texts.
        val guidance = """{"signupMode":"NORMAL","firstFreeTitle":"","firstFreeDescription":"","formationActionText":"","formationActionHint":"",""" +
            """"nextSignupHint":"","submitText":"报名","treasureCostNotice":"","signupTimeText":"","signupEnergyCost":5,"signupCostText":"",""" +
            """"signupRewardText":"","signupUnavailableText":"","formationRequirementText":""}"""
        // Period 3 with id 7. Its statusText stays the same whatever status is served.
        val period = """{"periodId":7,"periodNo":3,"periodName":"","signupStartTime":"","signupEndTime":"","status":"$status","signupOpen":$signupOpen,""" +
            """"statusText":"报名中","resultPublishTimeText":"","countdownTargetTime":"","countdownPrefix":"","nextRefreshTime":"","signupEnded":false}"""
        // The page carries next period 4 and the player's energy of 12, which the state shows as
        // stamina.
        val page = """{"scheduleNotice":"每周开赛","signupGuidance":$guidance,"currentPeriod":$period,"nextPeriodNo":4,""" +
            """"signup":{"signedUp":false,"signupStatus":"","signupNotice":"","myEnergy":12}}"""
        // Each known battle path gets a fixed success body. The last result is NOT_PARTICIPATED,
        // tab status flags an unclaimed reward, and history and ranking each hold one item for
        // period 2. Any other path gets 404.
        LocalServer.reply = { seen ->
            when (seen.path) {
                "/api/v1/ingredient-battle/signup/page" -> Reply(200, envelope("0", data = page))
                "/api/v1/ingredient-battle/last-result/page" -> Reply(200, envelope("0", data = """{"resultStatus":"NOT_PARTICIPATED",""" +
                    """"rewardClaimed":false,"allRewardsClaimed":false,"ranking":{"periodId":6,"periodNo":2}}"""))
                "/api/v1/ingredient-battle/tab-status" -> Reply(200, envelope("0", data = """{"lastResultHasUnclaimedReward":true,""" +
                    """"historyHasPendingBrickBack":false,"historyPendingBrickBackCount":0,"nextRefreshTime":""}"""))
                "/api/v1/ingredient-battle/history" -> Reply(200, envelope("0", data = """{"page":1,"pageSize":10,"total":1,"totalPages":1,"items":[""" +
                    """{"periodId":6,"periodNo":2,"summaryText":"三胜两负","rankText":"第5名","badgeText":"银","badgeBackgroundColor":"","badgeStrokeColor":"","badgeTextColor":""}]}"""))
                "/api/v1/ingredient-battle/ranking" -> Reply(200, envelope("0", data = """{"page":1,"pageSize":20,"total":1,"totalPages":1,"items":[""" +
                    """{"periodId":6,"periodNo":2,"restId":9,"championName":"面铺","score":88,"formationText":""}]}"""))
                else -> Reply(404)
            }
        }
    }

    /** Waits for the tab badges, the last step of a load; leaving then ends the waiting stage refresh. */
    private suspend fun loaded(vm: HomeViewModel) =
        withTimeout(10_000) { vm.homeUiState.first { it.ingredientBattle.lastResultHasUnclaimedReward } }

    /** Serves a period in [status], enters the battle, waits for its load, runs [steps], then leaves. */
    private fun entered(status: String, steps: suspend (HomeViewModel, IngredientBattleActions) -> Unit = { _, _ -> }): HomeViewModel {
        serve(status = status, signupOpen = true)
        val vm = HomeViewModel()
        runBlocking {
            // onEnter starts the load on the runBlocking scope, and loaded then waits for it to
            // finish.
            val actions = IngredientBattleActions(vm, this, IngredientBattleRepository()).also { it.onEnter() }
            loaded(vm)
            steps(vm, actions)
            actions.onLeave()
        }
        return vm
    }

    @Test
    fun enteringLoadsTheSignupTabWithItsWindowAndBadges() {
        val vm = entered("SIGNUP")
        val state = vm.homeUiState.value.ingredientBattle
        // The SIGNUP status maps to Open, and period number 3 and energy 12 come from the served
        // page.
        assertEquals(SignupWindowStatus.Open, state.signupWindowStatus)
        assertEquals(3L, state.currentPeriodNo)
        assertEquals(true, state.lastResultHasUnclaimedReward)
        assertEquals(12, vm.homeUiState.value.globalUiState.stamina)
    }

    @Test
    fun aSignupOutsideTheOpenWindowSendsNothing() {
        val vm = entered("PAUSED") { _, actions ->
            LocalServer.seen.clear()
            actions.submitSignup()
        }
        // The PAUSED status maps to the Paused window, where the submit sends no signup request.
        assertEquals(SignupWindowStatus.Paused, vm.homeUiState.value.ingredientBattle.signupWindowStatus)
        assertTrue(LocalServer.seen.none { it.path.endsWith("/signup") })
    }

    @Test
    fun anOpenWindowStillNeedsAFullFormation() {
        val vm = entered("SIGNUP") { _, actions ->
            actions.submitSignup()
        }
        assertEquals("请先选满五个食材", vm.homeUiState.value.ingredientBattle.signupErrorMessage)
    }

    @Test
    fun theLastResultTabShowsThePlayersResultStatus() {
        val vm = entered("SIGNUP") { vm, actions ->
            vm.updateIngredientBattle { it.copy(lastResultHasUnclaimedReward = false) }
            actions.switchTab(BattleMainTab.LastResult)
            loaded(vm)
        }
        val state = vm.homeUiState.value.ingredientBattle
        assertEquals(BattleMainTab.LastResult, state.mainTab)
        // NOT_PARTICIPATED in the last-result reply maps to NotParticipated.
        assertEquals(LastResultStatusUi.NotParticipated, state.lastResultStatus)
    }

    @Test
    fun theHistoryTabListsItsPeriods() {
        val vm = entered("SIGNUP") { vm, actions ->
            actions.switchTab(BattleMainTab.History)
            // Waits on the flow until the history reply's single entry appears.
            withTimeout(10_000) { vm.homeUiState.first { it.ingredientBattle.historyEntries.isNotEmpty() } }
        }
        val entry = vm.homeUiState.value.ingredientBattle.historyEntries.single()
        // The period text is built from periodNo 2, and the summary is passed through unchanged.
        assertEquals("第2期" to "三胜两负", entry.periodText to entry.summaryText)
    }

    @Test
    fun pagingTheRankingWhileItsTabLoadsStillEndsTheLoading() {
        val vm = entered("SIGNUP") { vm, actions ->
            actions.switchTab(BattleMainTab.Ranking)
            // Asks for the first ranking page while the tab switch's own load is still under way.
            actions.firstRankingPage()
            withTimeout(10_000) { vm.homeUiState.first { it.ingredientBattle.seasonChampions.isNotEmpty() } }
        }
        // loading must end false even though the two loads overlapped.
        assertEquals(false, vm.homeUiState.value.ingredientBattle.loading)
    }

    @Test
    fun choosingAnEmptySlotOpensThePickerWithItsPickContext() {
        val vm = entered("SIGNUP") { _, actions ->
            actions.openCupboardPickerForSlot(2)
        }
        val pick = vm.homeUiState.value.cupboardPickUiState.pick
        assertEquals(CupboardPickTarget.IngredientBattleSignup, pick?.target)
        assertEquals(2, pick?.slotIndex)
        // No ingredients have been picked yet, so all five slots are null.
        assertEquals(List(5) { null }, pick?.pickedSlots)
    }
}
