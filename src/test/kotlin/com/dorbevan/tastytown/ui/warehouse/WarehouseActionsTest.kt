/*
 * Tests the warehouse actions against the local server, with a guest registered before each test.
 * Each test creates its own HomeViewModel and runs the actions inside coroutineScope.
 * coroutineScope returns only after every coroutine they launched has finished, so the state
 * checked afterwards is settled. The last test holds the picker list request on a latch, to check
 * that leaving the picker mid-load does not stop a later entry from loading again.
 */
package com.dorbevan.tastytown.ui.warehouse

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.contract.GoodsDialogState
import com.dorbevan.tastytown.ui.warehouse.actions.WarehouseActions
import com.dorbevan.tastytown.ui.warehouse.actions.WarehousePickerActions
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickState
import com.dorbevan.tastytown.ui.warehouse.contract.WarehousePickTarget
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The warehouse page loads its tabs, then the current tab's goods, through the actions and repository against the stand-in. */
class WarehouseActionsTest {
    @BeforeTest
    fun guest() {
        // Restores the default replies before each test, because the picker test replaces the
        // shared LocalServer.reply.
        LocalServer.reply = LocalServer.standIn
        // Registration must succeed, or every test fails right here.
        runBlocking { assertIs<ApiResult.Ok<*>>(AuthRepository.registerGuest()) }
    }

    @Test
    fun loadingThePageLoadsTheCurrentTabsGoods(): Unit = runBlocking {
        val vm = HomeViewModel()
        coroutineScope { WarehouseActions(vm, this).loadWarehousePage() }
        val warehouse = vm.homeUiState.value.warehouse
        assertEquals(false, warehouse.warehouseLoading)
        assertNull(warehouse.warehouseError)
        assertTrue(warehouse.warehouseTabs.isNotEmpty())
        assertTrue(warehouse.warehouseGoods.isNotEmpty())
    }

    @Test
    fun aGoodsDetailThatOffersItsUseIsUsable(): Unit = runBlocking {
        val vm = HomeViewModel()
        coroutineScope { WarehouseActions(vm, this).openGoodsDetail(101) }
        // The goods dialog must end in its Detail state for goods id 101.
        val detail = assertIs<GoodsDialogState.Detail>(vm.homeUiState.value.dialogs.goodsDialog).detail
        // The mapper matches the server's action name to GoodsActionType's.
        assertEquals("USE", detail.action.type.name)
    }

    @Test
    fun leavingThePickerWhileItLoadsLetsItLoadOnReturn(): Unit = runBlocking {
        val vm = HomeViewModel()
        val path = "/api/v1/warehouse/picker/list"
        // Counted against the earlier total, because the record is not cleared between tests here.
        val before = LocalServer.seen.count { it.path == path }
        val gate = CountDownLatch(1)
        // The picker list request is held on the latch for at most ten seconds before it gets the
        // normal answer.
        LocalServer.reply = { seen ->
            if (seen.path == path) gate.await(10, TimeUnit.SECONDS)
            LocalServer.standIn(seen)
        }
        vm.updateWarehousePicker { it.copy(warehousePick = WarehousePickState(WarehousePickTarget.TempleDecompose, 1, emptyList())) }
        coroutineScope {
            val actions = WarehousePickerActions(vm, this)
            actions.onEnter()
            // Waits until the first list request has reached the server, so onLeave happens while
            // that request is held.
            LocalServer.until { LocalServer.seen.count { it.path == path } > before }
            actions.onLeave()
            // The latch is released before re-entering, so the first request can complete.
            gate.countDown()
            actions.onEnter()
        }
        // Two list requests: the first one and a second one made on return; for example, a before
        // of 0 gives 2.
        assertEquals(before + 2, LocalServer.seen.count { it.path == path })
        // loading must be false once both requests have finished.
        assertEquals(false, vm.homeUiState.value.warehousePicker.loading)
    }
}
