package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.data.repository.ExchangeRepository
import com.dorbevan.tastytown.data.repository.TempleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.temple.actions.TempleUpperActions
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotNull

/** An NPC exchange confirmed on the upper temple runs the exchange and reloads the offer, against the stand-in. */
class NpcExchangeActionsTest {
    @Test
    fun aConfirmedExchangeRunsAndReloadsTheOffer(): Unit = runBlocking {
        // The stand-in's sample offer asks and gives activity points at once, which the mapper refuses: give items only.
        LocalServer.reply = { seen ->
            LocalServer.standIn(seen).let { Reply(it.status, it.body.replace(Regex("\"rewardActivityPoints\":\\{[^}]*}"), "\"rewardActivityPoints\":null")) }
        }
        assertIs<ApiResult.Ok<*>>(AuthRepository.registerGuest())
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.TempleUpper)
        LocalServer.seen.clear()
        val dialog = coroutineScope {
            val actions = TempleUpperActions(vm, this, TempleRepository(), ExchangeRepository())
            actions.onEnter()
            actions.openTempleExchange("EX1")
            withTimeout(10_000) { while (vm.homeUiState.value.dialogs.npcExchangeDialog == null) delay(10) }
            actions.confirmNpcExchange()
            val done = { LocalServer.seen.any { it.path == "/api/v1/exchange/execute" } && vm.homeUiState.value.dialogs.npcExchangeDialog?.busy == false }
            withTimeout(10_000) { while (!done()) delay(10) }
            vm.homeUiState.value.dialogs.npcExchangeDialog.also { actions.onLeave() }
        }
        assertEquals(2, LocalServer.seen.count { it.path == "/api/v1/exchange/detail" })
        assertNotNull(dialog)
        assertEquals(false, dialog.busy)
        assertEquals(false, dialog.needsRefresh)
    }
}
