/*
 * Plays a whole darts game through BarDartsActions after LocalServer.standInGuest(). The aim is
 * set to OUTER, a BULLSEYE selection is ignored, and each of three throws adds one completed
 * round. The game must then be FINISHED with one ticket spent, its total equal to the sum of round
 * scores, and exactly three throw requests logged.
 */
package com.dorbevan.tastytown.ui.bar

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.until
import com.dorbevan.tastytown.data.repository.BarRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.bar.actions.BarDartsActions
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** Darts against the stand-in: three throws at the chosen ring play a game to its end on one ticket. */
class BarDartsActionsTest {
    @BeforeTest
    fun guest() {
        LocalServer.standInGuest()
    }

    @Test
    fun threeAimedThrowsPlayAGameToItsEnd(): Unit = runBlocking {
        val vm = HomeViewModel()
        val darts = { vm.homeUiState.value.barDarts }
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.BarDartsGame)
        val actions = BarDartsActions(vm, this, BarRepository())
        // Clearing the log before onEnter makes the final count cover only this game's throws.
        LocalServer.seen.clear()
        actions.onEnter()
        until { darts().initialized && !darts().loading }
        assertEquals("READY", darts().gameStatus)
        val tickets = darts().ticketCount
        actions.selectPlayerAimArea("OUTER")
        actions.selectPlayerAimArea("BULLSEYE") // not a ring: the aim stays
        for (round in 1..3) {
            actions.throwDart()
            // submitting stays set while a throw's request runs, so waiting for it to clear puts
            // one more round in completedRounds before the next throw.
            until { !darts().submitting }
            assertEquals(round, darts().completedRounds.size)
        }
        val game = darts()
        assertEquals("FINISHED", game.gameStatus)
        assertEquals(tickets - 1, game.ticketCount)
        assertEquals(game.completedRounds.sumOf { it.playerScore }, game.playerTotalScore)
        assertTrue(game.completedRounds.all { it.playerAimArea == "OUTER" })
        assertEquals(3, LocalServer.seen.count { it.path.endsWith("/darts/throw") })
        actions.onLeave()
    }
}
