/*
 * Enters the record detail page through BattleRecordDetailActions against scripted replies and
 * reads the resulting state. A numeric id loads the record; challengerOutcome WIN maps to Win, and
 * any other value, DRAW here, maps to Lose. A non-numeric id sets an error and sends nothing.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.repository.HallChefBattleRepository
import com.dorbevan.tastytown.ui.battle.actions.BattleRecordDetailActions
import com.dorbevan.tastytown.ui.battle.contract.BattleRecordOutcome
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

/** The chef battle record detail page against the local server. */
class BattleRecordDetailActionsTest {
    /**
     * runBlocking returns only after onEnter and the jobs it launched on that scope end, so the
     * view model already holds the loaded or failed state.
     */
    private fun enter(recordId: String): HomeViewModel {
        val vm = HomeViewModel()
        runBlocking { BattleRecordDetailActions(vm, this, HallChefBattleRepository()).onEnter(recordId) }
        return vm
    }

    @Test
    fun enteringLoadsTheRecordAndMapsAWin() {
        LocalServer.reply = {
            Reply(200, envelope("0", data = """{"recordId":42,"sideAName":"小馆","sideARestId":7,"sideBName":"面铺","sideBRestId":8,"challengerOutcome":"WIN"}"""))
        }
        val state = enter("42").homeUiState.value.battleRecordDetail
        assertEquals("42", state.currentRecordId)
        assertEquals(BattleRecordOutcome.Win, state.currentRecord?.outcome)
        assertEquals("面铺", state.currentRecord?.sideBName)
    }

    @Test
    fun anyOutcomeButWinIsALoss() {
        LocalServer.reply = { Reply(200, envelope("0", data = """{"recordId":43,"challengerOutcome":"DRAW"}""")) }
        assertEquals(BattleRecordOutcome.Lose, enter("43").homeUiState.value.battleRecordDetail.currentRecord?.outcome)
    }

    @Test
    fun anInvalidIdSendsNothingAndShowsTheError() {
        // Clearing the log first makes the zero count prove that the id is checked before any
        // request.
        LocalServer.seen.clear()
        val state = enter("abc").homeUiState.value.battleRecordDetail
        assertEquals("赛厨详情记录无效", state.error)
        assertNull(state.currentRecord)
        assertEquals(0, LocalServer.seen.size)
    }
}
