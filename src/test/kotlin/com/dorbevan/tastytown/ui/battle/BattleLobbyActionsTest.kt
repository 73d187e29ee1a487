/*
 * Tests BattleLobbyActions against serve's script, where the page reply sets the remaining daily
 * base count and chef battle tokens, the ranking lists one challengeable player, and start names
 * record 77. lobby runs one block of actions inside runBlocking, so each call returns after its
 * launched jobs end, while the same view model carries state between calls. A challenge with base
 * counts left opens the record; with none left it only asks to spend a token.
 */
package com.dorbevan.tastytown.ui.battle

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.repository.HallChefBattleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.actions.BattleLobbyActions
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

/** The chef battle lobby against the local server: entering, and challenging a ranked player. */
class BattleLobbyActionsTest {
    /**
     * baseLeft and tokens fill the page's limit block, the only part that changes between tests.
     */
    private fun serve(baseLeft: Int, tokens: Int) {
        val page = """{"runtime":{"status":"OPEN","challengeAllowed":true,"message":"","serverTime":"","nextTransitionTime":null},""" +
            """"areaConfigVersion":3,"area":{"opened":true,"statusText":"","areaCode":"ROOKIE","areaName":"新手区"},"my":{"rankNo":5},""" +
            """"limit":{"dailyBaseRemainingCount":$baseLeft,"chefBattleTokenRemainingCount":$tokens}}"""
        val ranking = """{"areaConfigVersion":3,"currentAreaCode":"ROOKIE","players":[""" +
            """{"restId":9,"username":"面铺","rankNo":4,"rankVersion":11,"showChefBattleButton":true,"canChefBattle":true}]}"""
        LocalServer.reply = { seen ->
            when (seen.path) {
                "/api/v1/chef-battle/hall/page" -> Reply(200, envelope("0", data = page))
                "/api/v1/chef-battle/hall/ranking" -> Reply(200, envelope("0", data = ranking))
                "/api/v1/chef-battle/hall/start" -> Reply(200, envelope("0", data = """{"recordId":77,"challengerOutcome":"WIN"}"""))
                else -> Reply(404)
            }
        }
    }

    private fun lobby(vm: HomeViewModel, block: BattleLobbyActions.() -> Unit) =
        runBlocking { BattleLobbyActions(vm, this, HallChefBattleRepository()).block() }

    @Test
    fun enteringLoadsTheLobbyAndItsZoneRanking() {
        serve(baseLeft = 3, tokens = 0)
        val vm = HomeViewModel()
        lobby(vm) { onEnter() }
        val state = vm.homeUiState.value.battleLobby.lobby
        assertEquals(true, state.initialized)
        // myRank comes from the page's my.rankNo, which serve sets to 5.
        assertEquals(5, state.my.myRank)
        assertEquals(listOf("面铺"), state.topPlayers.map { it.name })
    }

    @Test
    fun challengingWithBaseCountsLeftStartsAndOpensTheRecord() {
        serve(baseLeft = 3, tokens = 0)
        val vm = HomeViewModel()
        lobby(vm) { onEnter() }
        lobby(vm) { challengePlayer(vm.homeUiState.value.battleLobby.lobby.topPlayers.single()) }
        // The start reply's numeric recordId 77 becomes the string id of both the navigated screen
        // and the detail state.
        assertEquals(Screen.BattleRecordDetail("77"), vm.currentScreen)
        assertEquals("77", vm.homeUiState.value.battleRecordDetail.currentRecordId)
    }

    @Test
    fun withNoBaseCountsLeftAChallengeAsksToSpendAToken() {
        serve(baseLeft = 0, tokens = 2)
        val vm = HomeViewModel()
        lobby(vm) { onEnter() }
        // The log is cleared after entering, so the size check counts only the challenge's
        // requests. It must be zero, since with no base counts left the action opens a token
        // prompt instead of calling start.
        LocalServer.seen.clear()
        lobby(vm) { challengePlayer(vm.homeUiState.value.battleLobby.lobby.topPlayers.single()) }
        assertEquals("面铺", vm.homeUiState.value.battleLobby.lobby.pendingTokenChallenge?.opponentName)
        assertEquals(0, LocalServer.seen.size)
        lobby(vm) { dismissTokenChallenge() }
        assertNull(vm.homeUiState.value.battleLobby.lobby.pendingTokenChallenge)
    }
}
