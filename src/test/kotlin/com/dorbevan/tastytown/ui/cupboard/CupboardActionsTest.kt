/*
 * Drives CupboardActions against LocalServer's standIn reply, with a guest registered before each
 * test. It checks the state that entry and compose-all leave in the home view model. The first
 * test wraps the actions in coroutineScope, so every load they launch finishes before the state is
 * read. The second passes the runBlocking scope itself and instead polls with until, both for the
 * items and for the compose request to reach the server.
 */
package com.dorbevan.tastytown.ui.cupboard

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.until
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.data.repository.ResourcesRepository
import com.dorbevan.tastytown.ui.cupboard.actions.CupboardActions
import com.dorbevan.tastytown.ui.cupboard.contract.CupboardTab
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The cupboard on entry, through its actions and repository against the stand-in server. */
class CupboardActionsTest {
    @BeforeTest
    fun guest() {
        LocalServer.reply = LocalServer.standIn
        // Registration must return ApiResult.Ok, or the test fails before any cupboard call is
        // made.
        runBlocking { assertIs<ApiResult.Ok<*>>(AuthRepository.registerGuest()) }
    }

    @Test
    fun enteringTheCupboardLoadsTheSummaryAndTheCurrentTabsItems(): Unit = runBlocking {
        val vm = HomeViewModel()
        coroutineScope { CupboardActions(vm, this, ResourcesRepository()).onEnter() }
        val cupboard = vm.homeUiState.value.cupboard
        assertEquals(CupboardTab.Level1, cupboard.cupboardListLoadedTab)
        assertEquals(false, cupboard.cupboardLoading)
        assertTrue(cupboard.cupboardSummary.cupboardCapacity > 0)
    }

    @Test
    fun composingAllClosesTheComposeConfirm(): Unit = runBlocking {
        val vm = HomeViewModel()
        val actions = CupboardActions(vm, this, ResourcesRepository())
        actions.onEnter()
        until { vm.homeUiState.value.cupboard.cupboardItems.isNotEmpty() }
        val food = vm.homeUiState.value.cupboard.cupboardItems.first().id
        actions.openComposeConfirm(food)
        actions.confirmComposeAll(food)
        // Waits for the request to be seen by the server rather than for a state change, then
        // checks the dialog was cleared.
        until { LocalServer.seen.any { it.path == "/api/v1/cupboard/food/composeAll" } }
        assertNull(vm.homeUiState.value.cupboard.composeConfirmDialog)
    }
}
