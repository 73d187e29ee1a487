/*
 * Exercises AssociationActions with a fresh HomeViewModel against LocalServer.standIn replies,
 * with a new guest registered before each test. Tests either run an action to its end inside
 * coroutineScope or poll homeUiState until a loading flag clears. They check that page, gift-code
 * and star-apply state never stays stuck loading, including when a dismiss or onLeave interrupts a
 * star-apply open.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.data.network.api.UserApi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.data.repository.RestaurantRepository
import com.dorbevan.tastytown.ui.association.actions.AssociationActions
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The association page loads through the actions and repository against the stand-in. */
class AssociationActionsTest {
    /**
     * Runs before every test, so each starts as a new guest; the gift test registers an email
     * account on top of that.
     */
    @BeforeTest
    fun guest() {
        LocalServer.reply = LocalServer.standIn
        runBlocking { assertIs<ApiResult.Ok<*>>(AuthRepository.registerGuest()) }
    }

    @Test
    fun loadingThePageFillsItAndEndsLoading(): Unit = runBlocking {
        val vm = HomeViewModel()
        // coroutineScope returns only after every child launched in it has finished, so the state
        // is settled without polling.
        coroutineScope { AssociationActions(vm, this, RestaurantRepository()).loadPage() }
        val association = vm.homeUiState.value.association
        assertTrue(association.pageInitialized)
        assertEquals(false, association.pageLoading)
        assertNull(association.pageError)
        assertEquals(false, association.dailyGiftEntry.loading)
    }

    @Test
    fun aGiftCodeIsRedeemedIntoTheOpenDialog(): Unit = runBlocking {
        // A gift code is redeemed with a verified email.
        assertIs<ApiResult.Ok<*>>(AuthRepository.register("redeem${System.nanoTime()}@qq.com", "cook1234"))
        assertTrue(UserApi.verifyEmail("123456").success)
        val vm = HomeViewModel()
        val actions = AssociationActions(vm, this, RestaurantRepository())
        actions.onEnter()
        actions.openAssociationService("gift_code")
        actions.updateGiftRedeemCode("TOWN2026")
        actions.redeemGiftCode()
        // The dialog is null until opened and loading while the redeem runs, so the loop waits
        // until it exists and has finished.
        withTimeout(20_000) { while (vm.homeUiState.value.association.giftRedeemDialog?.loading != false) delay(10) }
        assertEquals(true, vm.homeUiState.value.association.giftRedeemDialog?.resultOk)
        // The log shows the typed code reached the redeem endpoint in the request body.
        assertTrue(LocalServer.seen.any { it.path == "/api/v1/rest/gift-code/redeem" && it.body.contains("TOWN2026") })
        actions.onLeave()
    }

    @Test
    fun dismissingStarApplyWhileItLoadsLeavesItsEntryUsable(): Unit = runBlocking {
        val vm = HomeViewModel()
        val actions = AssociationActions(vm, this, RestaurantRepository())
        // Dismissing straight after opening, while the star-apply request may still be running,
        // must still clear the entry's loading flag.
        actions.openStarApply()
        actions.dismissStarApplyDialog()
        assertEquals(false, vm.homeUiState.value.association.starApplyEntry.loading)
    }

    @Test
    fun leavingWhileStarApplyLoadsLeavesNoDialogStuckLoading(): Unit = runBlocking {
        val vm = HomeViewModel()
        val actions = AssociationActions(vm, this, RestaurantRepository())
        actions.onEnter()
        actions.openStarApply()
        actions.onLeave()
        actions.onEnter()
        assertTrue(vm.homeUiState.value.association.starApplyDialog?.loading != true)
        actions.onLeave()
    }
}
