/*
 * Drives the kitchenware enhance page of a HomeViewModel through KitchenwareEnhanceActions and a
 * KitchenwareRepository, with LocalServer set up by standInGuest before each test. The enhance
 * helper builds the navigation stack and sets the gold in global state. It then enters the page,
 * waits until the kitchenware has loaded, runs the test's steps in the same runBlocking scope, and
 * leaves the page before returning the view model. Tests then check the page state, the gold left
 * and the enhance requests recorded in LocalServer.seen.
 */
package com.dorbevan.tastytown.ui.kitchenware

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.until
import com.dorbevan.tastytown.data.repository.KitchenwareRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.kitchenware.actions.KitchenwareEnhanceActions
import com.dorbevan.tastytown.ui.kitchenware.state.EnhanceTimes
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/** Enhancing a kitchenware through KitchenwareEnhanceActions and KitchenwareRepository, against the stand-in server. */
class KitchenwareEnhanceActionsTest {
    @BeforeTest
    fun guest() {
        LocalServer.standInGuest()
        // Cleared after standInGuest, so the checks on seen count only the enhance requests this
        // test caused.
        LocalServer.seen.clear()
    }

    /** The enhance page of kitchenware 101 with [gold] coins in the player's purse (as the home page loaded it). */
    private fun enhance(gold: Long, steps: suspend (HomeViewModel, KitchenwareEnhanceActions) -> Unit): HomeViewModel {
        val vm = HomeViewModel()
        // Home is set as the root before navigating, so the enhance screen for id 101 is the
        // current screen when the actions are created.
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.KitchenwareEnhance(101))
        // The purse is written straight into global state, which lets each test choose whether the
        // cost can be paid.
        vm.updateGlobal { it.copy(goldCoins = gold) }
        runBlocking {
            // The actions get the runBlocking scope, so any coroutine they launch there keeps
            // runBlocking open until it finishes.
            val actions = KitchenwareEnhanceActions(vm, this, KitchenwareRepository())
            actions.onEnter()
            // The steps start only on a loaded page with a kitchenware present, so onceCost and
            // the primary button act on real data.
            until { vm.homeUiState.value.kitchenwareEnhance.run { !loading && kitchenware != null } }
            steps(vm, actions)
            actions.onLeave()
        }
        return vm
    }

    @Test
    fun oneEnhanceIsPaidForAndShowsItsResult() {
        val vm = enhance(gold = 5000) { vm, actions ->
            actions.selectTimes(EnhanceTimes.Once)
            actions.clickPrimary()
            until { vm.homeUiState.value.kitchenwareEnhance.dialogs.resultOnceSuccess != null }
        }
        val state = vm.homeUiState.value.kitchenwareEnhance
        assertEquals(101L, state.kitchenware?.id)
        assertEquals(false, state.submitting)
        assertTrue(assertNotNull(state.dialogs.resultOnceSuccess).gained.isNotEmpty())
        // The purse after one enhance is the 5000 set up front minus the once cost the page
        // showed; for example, a goldNeed of 300 would leave 4700.
        assertEquals(5000 - state.onceCost.goldNeed, vm.homeUiState.value.globalUiState.goldCoins)
        // single also proves that exactly one enhance request went out, and its query must name
        // the ONCE mode.
        assertTrue(LocalServer.seen.single { it.path == "/api/v1/kitchenware/enhance" }.query.orEmpty().contains("mode=ONCE"))
    }

    @Test
    fun noEnhanceIsAskedForWithoutChosenTimesOrEnoughGold() {
        enhance(gold = 0) { vm, actions ->
            actions.clickPrimary() // no times chosen
            actions.selectTimes(EnhanceTimes.Once)
            actions.clickPrimary()
            // With 0 gold, the second click must not start a submit either.
            assertEquals(false, vm.homeUiState.value.kitchenwareEnhance.submitting)
        }
        // Checked after onLeave and the end of runBlocking, so a late request launched by either
        // click would still be counted here.
        assertTrue(LocalServer.seen.none { it.path == "/api/v1/kitchenware/enhance" })
    }
}
