/*
 * Drives the temple's upper floor through TempleUpperActions against the local server, then checks
 * both the HomeViewModel state and the POST requests the server recorded. Each test goes through
 * upper. It opens the floor from a Home root, enters the actions, waits until the floor is
 * initialized and no longer loading, runs its steps and leaves. Requests are matched by method and
 * by path under /api/v1. The record is cleared before every test, so counts start at zero.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.until
import com.dorbevan.tastytown.data.repository.ExchangeRepository
import com.dorbevan.tastytown.data.repository.FriendCupboardRepository
import com.dorbevan.tastytown.data.repository.ResourcesRepository
import com.dorbevan.tastytown.data.repository.TempleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.cupboard.actions.CupboardPickActions
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/** The temple's upper floor through TempleUpperActions and its repositories, against the stand-in server. */
class TempleUpperActionsTest {
    @BeforeTest
    fun guest() {
        // A guest is set up first and only then is the record emptied, so requests made during
        // that setup never show up in posted.
        LocalServer.standInGuest()
        LocalServer.seen.clear()
    }

    /**
     * Only POSTs to exactly this path under /api/v1 count; for example, posted("/temple/compose")
     * matches a POST to /api/v1/temple/compose and nothing longer.
     */
    private fun posted(path: String) = LocalServer.seen.filter { it.method == "POST" && it.path == "/api/v1$path" }

    private fun upper(steps: suspend CoroutineScope.(HomeViewModel, TempleUpperActions) -> Unit): HomeViewModel {
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.TempleUpper)
        runBlocking {
            // The actions launch into runBlocking's scope, so the block returns only after every
            // coroutine they started there has finished.
            val actions = TempleUpperActions(vm, this, TempleRepository(), ExchangeRepository())
            actions.onEnter()
            // Both flags are checked so the steps never run against a floor whose first load is
            // still going.
            until { vm.homeUiState.value.templeUpper.initialized && !vm.homeUiState.value.templeUpper.loading }
            steps(vm, actions)
            // Leaving after the steps ends each test the way the screen does when navigated away
            // from.
            actions.onLeave()
        }
        return vm
    }

    @Test
    fun enteringTheFloorLoadsItsKeeperAndExchanges() {
        val state = upper { _, _ -> }.homeUiState.value.templeUpper
        assertTrue(state.npcName.isNotBlank())
        // The server's floor is expected to list exactly three exchanges.
        assertEquals(3, state.exchangeEntries.size)
        assertEquals(null, state.error)
    }

    @Test
    fun threeFoodsPickedFromTheCupboardGoIntoTheFurnace() {
        // Keeps the last food picked; every slot takes the cupboard's first item, so all three
        // slots normally hold the same food.
        var food = ""
        upper { vm, actions ->
            actions.openFurnaceComposeDialog()
            until { vm.homeUiState.value.templeUpper.furnaceComposeDialog != null }
            // Each slot: the screen leaves for the picker, one food is picked and confirmed, the screen comes back.
            for (slot in 0..2) {
                actions.openCupboardPickerForFurnace(slot)
                actions.onLeave()
                // The picker works on the same vm, which carries the slot chosen by
                // openCupboardPickerForFurnace.
                val picker = CupboardPickActions(vm, this, ResourcesRepository(), FriendCupboardRepository())
                picker.onEnter()
                until { vm.homeUiState.value.cupboardPickUiState.items.isNotEmpty() }
                food = vm.homeUiState.value.cupboardPickUiState.items.first().id
                picker.pickFromCupboardPicker(food)
                picker.confirmCupboardPicker()
                picker.onLeave()
                actions.onEnter()
            }
            // The dialog must report ready once all three slots are filled.
            assertTrue(assertNotNull(vm.homeUiState.value.templeUpper.furnaceComposeDialog).ready)
            actions.confirmFurnaceCompose()
            until { vm.homeUiState.value.templeUpper.furnaceComposeDialog?.result != null }
            // submitting must be back to false by the time the result arrives.
            assertEquals(false, vm.homeUiState.value.templeUpper.furnaceComposeDialog?.submitting)
        }
        // The single compose request must name the food three times; a body listing the same code
        // in all three slots gives three matches of the quoted code.
        assertEquals(3, Regex("\"$food\"").findAll(posted("/temple/compose").single().body).count())
    }

    @Test
    fun anIdentifiedRecipeShowsItsResultAndTheCountsLeft() {
        val vm = upper { vm, actions ->
            actions.openRecipeIdentify()
            until { vm.homeUiState.value.templeUpper.recipeIdentify != null }
            actions.confirmRecipeIdentify()
            until { vm.homeUiState.value.templeUpper.recipeIdentifyResult != null }
        }
        val state = vm.homeUiState.value.templeUpper
        val result = assertNotNull(state.recipeIdentifyResult)
        // After identifying, the dialog's owned count of mystery recipes must equal the remaining
        // count the result reports.
        assertEquals(result.remainingMysteryRecipeCount, state.recipeIdentify?.mysteryRecipe?.ownedCount)
        assertEquals(false, state.recipeIdentify?.submitting)
        // The request body must carry the method code that the result names.
        assertTrue(posted("/temple/recipe-identify").single().body.contains(result.methodCode))
    }

    @Test
    fun aConfirmedExchangeIsSentAndTheOfferReloaded() {
        upper { vm, actions ->
            actions.openTempleExchange(vm.homeUiState.value.templeUpper.exchangeEntries.first().exchangeCode)
            until { vm.homeUiState.value.dialogs.npcExchangeDialog != null }
            val before = vm.homeUiState.value.dialogs.npcExchangeDialog!!.offer
            actions.confirmNpcExchange()
            // Waits for a different offer object by identity (!==), so a reloaded offer counts
            // even if it equals the old one.
            until { vm.homeUiState.value.dialogs.npcExchangeDialog?.offer.let { it != null && it !== before } }
            val dialog = vm.homeUiState.value.dialogs.npcExchangeDialog!!
            // Once reloaded, the dialog must be neither busy nor marked for another refresh.
            assertFalse(dialog.busy || dialog.needsRefresh)
        }
        // Exactly one execute request means the reload did not send the exchange again.
        assertEquals(1, posted("/exchange/execute").size)
    }

    @Test
    fun ritesShortOfMaterialsAreRefusedWithoutAsking() {
        upper { vm, actions ->
            actions.openFurnaceComposeDialog()
            until { vm.homeUiState.value.templeUpper.furnaceComposeDialog != null }
            actions.confirmFurnaceCompose() // no food in the slots
            actions.closeFurnaceComposeDialog()
            actions.openRecipeIdentify()
            until { vm.homeUiState.value.templeUpper.recipeIdentify != null }
            val identify = vm.homeUiState.value.templeUpper.recipeIdentify!!
            // The !! asserts that a method is already selected when the dialog opens.
            val method = identify.selectedMethod!!
            // A quantity the player holds too few of.
            method.quantityOptions.firstOrNull { it.quantity > method.ownedCount }?.let { actions.selectRecipeIdentifyQuantity(it.quantity) }
                ?: error("no quantity above the ${method.ownedCount} held")
            // Confirming a quantity above the held count must be refused on the client.
            actions.confirmRecipeIdentify()
            // submitting stays false right after confirming, so no request was started.
            assertEquals(false, vm.homeUiState.value.templeUpper.recipeIdentify?.submitting)
        }
        // Neither rite reached the server.
        assertTrue(posted("/temple/compose").isEmpty() && posted("/temple/recipe-identify").isEmpty())
    }
}
