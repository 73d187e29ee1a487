/*
 * Plays one cup-guess round through BarCupGuessActions after LocalServer.standInGuest(), waiting
 * on state with until. Once the page is READY, startGame must switch it to PLAYING and spend one
 * ticket. A cup number past cupCount is refused locally, and the outcome of a valid pick is judged
 * only against the winning cup the server returned.
 */
package com.dorbevan.tastytown.ui.bar

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.until
import com.dorbevan.tastytown.data.repository.BarRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.bar.actions.BarCupGuessActions
import com.dorbevan.tastytown.ui.bar.state.BarCupGuessUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** Cup guess against the stand-in: a game starts on a ticket, a pick goes by the server's cup, and a cup off the table is refused. */
class BarCupGuessActionsTest {
    @BeforeTest
    fun guest() {
        LocalServer.standInGuest()
    }

    @Test
    fun aGameStartsOnATicketAndAPickIsWonOnlyOnTheServersCup(): Unit = runBlocking {
        val vm = HomeViewModel()
        val cup = { vm.homeUiState.value.barCupGuess }
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.BarCupGuessGame)
        val actions = BarCupGuessActions(vm, this, BarRepository())
        actions.onEnter()
        until { cup().initialized && !cup().loading }
        assertEquals("READY", cup().gameStatus)
        val tickets = cup().ticketCount
        var started: BarCupGuessUiState? = null
        actions.startGame { started = it }
        until { started != null }
        assertEquals("PLAYING", cup().gameStatus)
        assertEquals(tickets - 1, cup().ticketCount)

        var error: String? = null
        // cupCount + 1 is one past the last cup. The error is asserted with no wait, so pickCup
        // must report it through onError before returning.
        actions.pickCup(cup().cupCount + 1, onResult = {}, onError = { error = it })
        assertEquals("酒杯编号无效", error)
        var picked: BarCupGuessUiState? = null
        actions.pickCup(2, onResult = { picked = it }, onError = {})
        until { picked != null }
        val result = picked!!
        assertEquals(2, result.selectedCupNo)
        // These hold whichever cup wins: WIN exactly when the winning cup is the picked one, and
        // failedAndFinished exactly on LOSE.
        assertEquals(result.winningCupNo == 2, result.resultType == "WIN")
        assertEquals(result.resultType == "LOSE", result.failedAndFinished)
        assertTrue(LocalServer.seen.none { it.path.endsWith("/cup-guess/pick") && it.body.contains("\"selectedCupNo\":4") })
        actions.onLeave()
    }
}
