/*
 * Drives the gem shop's actions against LocalServer as a guest, then checks both the requests that
 * were sent and the resulting UI state. Each test builds a HomeViewModel with Home at the root and
 * GemShop pushed on top. It creates GemShopActions on the test's runBlocking scope and enters the
 * shop. It then polls with until for the state to settle and leaves at the end.
 */
package com.dorbevan.tastytown.ui.gemshop

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.until
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.gemshop.actions.GemShopActions
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/** The gem shop against the stand-in: gem essence is bought through the global purchase, and the shop then reloads its refine list. */
class GemShopActionsTest {
    @BeforeTest
    fun guest() {
        // Runs before every test, so each test begins from the guest session that standInGuest
        // sets up on LocalServer.
        LocalServer.standInGuest()
    }

    @Test
    fun boughtEssenceIsPaidAndTheRefineListReloads(): Unit = runBlocking {
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.GemShop)
        val actions = GemShopActions(vm, this)
        actions.onEnter()
        // The purchase starts only after the refine list has loaded, so the entry load is finished
        // before buying begins.
        until { vm.homeUiState.value.gemShop.refineListLoaded }
        actions.buyGemEssence()
        until { vm.homeUiState.value.dialogs.globalPurchaseDialog != null }
        val dialog = assertNotNull(vm.homeUiState.value.dialogs.globalPurchaseDialog)
        // Picks the offer that belongs to the dialog's default currency tab and pays its original
        // price.
        val offer = dialog.states.first { it.data.currencyType == dialog.defaultTab }.data
        // The offer request must carry this goods code. The log is cleared right after, so the
        // checks below see only requests made by the confirmation.
        assertTrue(LocalServer.seen.any { it.query.orEmpty().contains("goodsCode=GEM_ESSENCE_ORIGIN_STONE_STAR1") })
        LocalServer.seen.clear()
        vm.globalPurchaseActions.confirmGlobalPurchase(offer.currencyType, offer.originalPrice)
        // Done means the purchase dialog has closed and the shop has asked for its refine list
        // again.
        until { vm.homeUiState.value.dialogs.globalPurchaseDialog == null && LocalServer.seen.any { it.path.endsWith("/gem-shop/refine-list") } }
        // The purchase body must echo the confirmed price as expectedUnitPrice. For example, a
        // price of 100 must appear as "expectedUnitPrice":100.
        assertTrue(LocalServer.seen.any { it.path.endsWith("/shop/goods/purchase") && it.body.contains("\"expectedUnitPrice\":${offer.originalPrice}") })
        actions.onLeave()
    }

    @Test
    fun aRecycledSlotShowsItsResultAndTheCrystalsLeft(): Unit = runBlocking {
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.GemShop)
        val actions = GemShopActions(vm, this)
        actions.onEnter()
        actions.openRecycleDialog()
        until { vm.homeUiState.value.gemShop.recycleSlots.any { it.ownedCount > 0 } }
        // Recycles the first slot the player owns at least one of. A slot with zero owned is never
        // chosen.
        actions.recycleGem(vm.homeUiState.value.gemShop.recycleSlots.first { it.ownedCount > 0 }.id)
        until { vm.homeUiState.value.gemShop.recycleLastResult != null }
        val state = vm.homeUiState.value.gemShop
        // The crystal count in the shop's wallet must equal the count the recycle result reported.
        assertEquals(assertNotNull(state.recycleLastResult).wallet.gemCrystal, state.wallet.gemCrystal)
        actions.onLeave()
    }
}
