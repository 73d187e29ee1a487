/*
 * Runs the home part's jobs end to end through their actions and repositories. Before each test,
 * LocalServer goes back to standIn answers and a guest is registered. onHome builds a
 * HomeViewModel rooted at Home and runs the steps on the test's coroutine scope, capped at 20
 * seconds by withTimeout, so a wait that never comes true fails instead of hanging. Each test
 * creates its actions, enters them, polls the UI state with until, and leaves. Some tests swap in
 * scripted replies keyed on the request path, and several inspect LocalServer.seen for the
 * requests that were sent.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.data.model.TutorialStepCode
import com.dorbevan.tastytown.data.repository.RestaurantRepository
import com.dorbevan.tastytown.data.repository.TutorialRepository
import com.dorbevan.tastytown.ui.guide.actions.OnboardingActions
import com.dorbevan.tastytown.ui.home.actions.GoodsActions
import com.dorbevan.tastytown.ui.home.actions.HomeActions
import com.dorbevan.tastytown.ui.home.contract.BroadcastChannel
import com.dorbevan.tastytown.ui.home.contract.GoodsDialogState
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.data.repository.FrontMenuRepository
import com.dorbevan.tastytown.data.repository.RecipeRepository
import com.dorbevan.tastytown.data.repository.SystemGiftRepository
import com.dorbevan.tastytown.data.repository.TownActivityRewardRepository
import com.dorbevan.tastytown.data.repository.WeatherRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.activityreward.actions.ActivityRewardActions
import com.dorbevan.tastytown.ui.home.actions.TodayMenuManageActions
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManagePrimaryTab
import com.dorbevan.tastytown.ui.systemgift.actions.SystemGiftActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertTrue

/** The home part's jobs through their actions and repositories against the stand-in game server, as a guest. */
class HomeJobsTest {
    @BeforeTest
    fun guest() {
        // Resets LocalServer to standIn answers before each test, replacing any scripted reply an
        // earlier test left behind.
        LocalServer.reply = LocalServer.standIn
        // Registration must come back as ApiResult.Ok, or the test fails here before any job runs.
        runBlocking { assertIs<ApiResult.Ok<*>>(AuthRepository.registerGuest()) }
    }

    private fun onHome(steps: suspend CoroutineScope.(HomeViewModel) -> Unit) = runBlocking {
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        // A 20_000 ms limit on the whole test body, which bounds every until inside it.
        withTimeout(20_000) { steps(vm) }
    }

    /**
     * Polls every 10 ms. It never gives up on its own and relies on onHome's timeout.
     */
    private suspend fun until(check: () -> Boolean) { while (!check()) delay(10) }

    @Test
    fun aSystemGiftIsClaimedFromTheDialog() = onHome { vm ->
        val gifts = SystemGiftActions(vm, this, SystemGiftRepository())
        gifts.onEnter()
        gifts.open()
        // Waits until the list has loaded at least once and is no longer loading.
        until { vm.homeUiState.value.home.systemGifts.let { it.initialized && !it.loading } }
        val first = vm.homeUiState.value.home.systemGifts.items.first()
        gifts.claim(first.configId)
        until { vm.homeUiState.value.home.systemGifts.let { !it.submitting && it.results.isNotEmpty() } }
        // The results must hold a successful entry for the very gift that was claimed.
        assertTrue(vm.homeUiState.value.home.systemGifts.results.any { it.configId == first.configId && it.success })
        gifts.onLeave()
    }

    /** Scripted answers: the stand-in's sample rewards do not pass the client's grant checks. */
    @Test
    fun claimableActivityRewardsAreClaimedTogether() {
        // A goods reward object left open at its end, so each use appends its own fields and the
        // closing brace.
        val reward = """{"rewardType":"GOODS","rewardCode":"GOODS_1","name":"番茄","quantity":2,"quantityText":"x2","imageUrl":"","validityText":"长期""""
        var claimed = false
        // A claim-all request sets claimed. Every other path gets a list holding one claimable
        // activity until then, and an empty list afterwards.
        LocalServer.reply = { seen ->
            val data = when (seen.path) {
                "/api/v1/rest/activity-rewards/claim-all" -> {
                    claimed = true
                    """{"results":[{"activityCode":"A_1","activityName":"周末活动","status":"CLAIMED","claimedAt":"2026-01-01T00:00:00Z",
                        "rewards":[$reward,"grantedQuantity":2,"grantStatus":"GRANTED","grantMessage":""}],"message":"领取成功"}],"assets":{"goldCoins":88}}"""
                }
                else -> """{"items":[${if (claimed) "" else """{"activityCode":"A_1","activityName":"周末活动","rankNo":1,"totalEarned":9,
                    "issuedAt":"2026-01-01T00:00:00Z","rewards":[$reward}],"canClaim":true,"unavailableReason":""}"""}],"results":[],"assets":{}}"""
            }
            LocalServer.Reply(200, LocalServer.envelope("0", data = data))
        }
        onHome { vm ->
            val rewards = ActivityRewardActions(vm, this, TownActivityRewardRepository())
            rewards.onEnter()
            rewards.open()
            // Waits for a non-empty list, so claimAll has something to claim.
            until { vm.homeUiState.value.home.activityRewards.let { it.initialized && !it.loading && it.items.isNotEmpty() } }
            rewards.claimAll()
            // Done means the submit has ended, results arrived, and the reloaded list is empty.
            until { vm.homeUiState.value.home.activityRewards.let { !it.submitting && it.results.isNotEmpty() && it.items.isEmpty() } }
            assertEquals(88L, vm.homeUiState.value.globalUiState.goldCoins)
            assertEquals("CLAIMED", vm.homeUiState.value.home.activityRewards.results.single().status)
            rewards.onLeave()
        }
    }

    @Test
    fun aRecipeIsListedOnTodaysMenu() = onHome { vm ->
        vm.navigateTo(Screen.TodayMenuManage)
        val menu = TodayMenuManageActions(vm, this, FrontMenuRepository(), RecipeRepository(), WeatherRepository())
        menu.onEnter()
        // Switches to the available-recipes tab, which fills items with recipes that can be
        // listed.
        menu.selectPrimaryTab(TodayMenuManagePrimaryTab.AvailableRecipes)
        until { vm.homeUiState.value.todayMenuManage.let { !it.loading && it.items.isNotEmpty() } }
        // Clears the log, so the waits below see only requests caused by listRecipe.
        LocalServer.seen.clear()
        menu.listRecipe(vm.homeUiState.value.todayMenuManage.items.first().recipeId)
        // First the list request must be sent and submitting cleared, then the manage list must be
        // fetched again.
        until { LocalServer.seen.any { it.path == "/api/v1/front-menu/list" } && !vm.homeUiState.value.todayMenuManage.submitting }
        until { LocalServer.seen.any { it.path == "/api/v1/front-menu/manage-list" } }
        menu.onLeave()
    }

    @Test
    fun aBatchUnlistClosesItsConfirm() = onHome { vm ->
        vm.navigateTo(Screen.TodayMenuManage)
        val menu = TodayMenuManageActions(vm, this, FrontMenuRepository(), RecipeRepository(), WeatherRepository())
        menu.onEnter()
        menu.openBatchUnlistConfirm()
        // Confirms straight after opening, without any selection having been made.
        menu.confirmBatchUnlist()
        until { !vm.homeUiState.value.todayMenuManage.submitting }
        // The confirm flag must be cleared once the submit has ended.
        assertFalse(vm.homeUiState.value.todayMenuManage.showBatchUnlistConfirm)
        assertTrue(LocalServer.seen.any { it.path == "/api/v1/front-menu/batch-unlist" })
        menu.onLeave()
    }

    @Test
    fun homeLoadsTheRestaurant() = onHome { vm ->
        val home = HomeActions(vm, this)
        home.onEnter()
        // The user id and the front menu items both come from the home load, so the wait needs
        // both.
        until { vm.homeUiState.value.globalUiState.userId != 0L && vm.homeUiState.value.home.frontMenuItems.isNotEmpty() }
        val state = vm.homeUiState.value
        assertTrue(state.globalUiState.restaurantName.isNotBlank() && state.globalUiState.goldCoins > 0)
        // The guest's restaurant must come with 12 features.
        assertEquals(12, state.globalUiState.features.size)
        home.onLeave()
    }

    @Test
    fun theRestaurantCardLeftWhileLoadingLoadsWhenEnteredAgain() = onHome { vm ->
        val card = vm.restaurantCardActions
        // Leaving right after entering interrupts the first load. The second entry must still
        // bring loaded to true.
        card.onEnter()
        card.onLeave()
        card.onEnter()
        until { vm.homeUiState.value.restaurantCard.loaded }
        card.onLeave()
    }

    /** Scripted answers: a first broadcast page with a cursor, a failing refresh, then the next page. */
    @Test
    fun aFailedBroadcastRefreshLeavesTheNextPageLoadable() {
        // A broadcast message as JSON with the given id.
        fun message(id: Int) = """{"messageId":$id,"channel":"SYSTEM","messageType":"NOTICE","occurredAtEpochMillis":1767225600000}"""
        var refreshFails = false
        LocalServer.reply = { seen ->
            val body = when {
                // Only the broadcast path is scripted, and every other path gets an empty success.
                seen.path != "/api/v1/broadcast/messages" -> LocalServer.envelope("0", data = "{}")
                // A request carrying cursor c1 gets the second page, holding message 2 with
                // hasMore false.
                seen.query.orEmpty().contains("cursor=c1") -> LocalServer.envelope("0", data = """{"items":[${message(2)}],"hasMore":false}""")
                // Once refreshFails is set, a request without the cursor gets error code 1.
                refreshFails -> LocalServer.envelope("1", toast = "刷新失败")
                else -> LocalServer.envelope("0", data = """{"items":[${message(1)}],"nextCursor":"c1","hasMore":true}""")
            }
            LocalServer.Reply(200, body)
        }
        onHome { vm ->
            val broadcasts = vm.broadcastHistoryActions
            broadcasts.onEnter(BroadcastChannel.System)
            // The first page holds message 1, with next cursor c1 and hasMore true.
            until { vm.homeUiState.value.broadcastHistory.items.size == 1 }
            refreshFails = true
            broadcasts.refresh()
            // The refresh fails, so the list must still hold message 1 and the cursor that leads
            // to the next page.
            until { !vm.homeUiState.value.broadcastHistory.isRefreshing }
            // loadMore is a no-op while the failed refresh's job is still winding down.
            until { broadcasts.loadMore(); vm.homeUiState.value.broadcastHistory.items.size == 2 }
            broadcasts.onLeave()
        }
    }

    @Test
    fun aGoodsItemIsUsedThroughItsPreview() = onHome { vm ->
        val goods = GoodsActions(vm, this)
        // Opens the use preview for goods id 101.
        goods.openUsePreview(101)
        until { vm.homeUiState.value.dialogs.goodsDialog is GoodsDialogState.UseConfirm }
        val preview = (vm.homeUiState.value.dialogs.goodsDialog as GoodsDialogState.UseConfirm).preview
        // Confirms with the preview's own id and default quantity. The use request body must then
        // contain 101.
        goods.confirmUse(preview.userGoodsId, preview.defaultQuantity)
        until { vm.homeUiState.value.dialogs.goodsDialog == null }
        assertTrue(LocalServer.seen.any { it.path == "/api/v1/warehouse/goods/use" && it.body.contains("101") })
    }

    @Test
    fun theTakeOverStepNamesTheOwner() = onHome { vm ->
        vm.resetRootTop(Screen.Onboarding)
        val onboarding = OnboardingActions(vm, this, TutorialRepository(), RestaurantRepository())
        onboarding.onEnter()
        until { vm.homeUiState.value.onboarding.let { it.initialized && !it.loading } }
        // A newly registered guest is expected to be at the take-over step.
        assertEquals(TutorialStepCode.TAKE_OVER_RESTAURANT, vm.homeUiState.value.onboarding.progress.currentStepCode)
        onboarding.onUserNameChange("阿福")
        // Reads the draft name back as the state holds it, since the final user name is compared
        // with that value and not with the typed text.
        val name = vm.homeUiState.value.onboarding.draftUserName
        onboarding.onPrimaryAction()
        // Stops on either a success step or a page toast, so a failure ends the wait and the
        // assertion below reports it.
        until { vm.homeUiState.value.onboarding.let { !it.submitting && (it.successStep != null || it.pageToast != null) } }
        assertEquals(TutorialStepCode.TAKE_OVER_RESTAURANT, vm.homeUiState.value.onboarding.successStep)
        assertEquals(name, vm.homeUiState.value.globalUiState.userName)
        onboarding.onLeave()
    }
}
