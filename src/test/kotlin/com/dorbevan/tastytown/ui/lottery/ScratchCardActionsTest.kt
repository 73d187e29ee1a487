/*
 * Tests ScratchCardActions with a ScratchCardRepository after LocalServer.standInGuest, on a
 * HomeViewModel navigated to the scratch card screen. A draw is refused until
 * onAssetsPrepared(true) has been reported. After that, one draw fills the session cells and
 * lowers the card count by one. A blank card code marks the card unavailable at once, without
 * starting a load.
 */
package com.dorbevan.tastytown.ui.lottery

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.until
import com.dorbevan.tastytown.data.repository.ScratchCardRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.lottery.actions.ScratchCardActions
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

/** A scratch card against the stand-in: nothing is drawn before the card art is ready, a draw fills the grid and spends a card, and a blank card code loads nothing. */
class ScratchCardActionsTest {
    @BeforeTest
    fun guest() {
        LocalServer.standInGuest()
    }

    @Test
    fun aDrawOnReadyArtFillsEveryCellAndSpendsACard(): Unit = runBlocking {
        val vm = HomeViewModel()
        // A lambda, so each call reads the latest scratch card state.
        val card = { vm.homeUiState.value.scratchCard }
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.ScratchCard("LUCKY"))
        val actions = ScratchCardActions(vm, this, ScratchCardRepository())
        // Cleared after setup, so the count at the end covers only draws from this test.
        LocalServer.seen.clear()
        actions.onEnter()
        until { !card().loading }
        val page = assertNotNull(card().page)
        // This first draw comes before the assets are reported ready, and submitting staying false
        // shows that it did not start.
        actions.draw()
        assertFalse(card().submitting)
        actions.onAssetsPrepared(true)
        actions.draw()
        until { !card().submitting }
        // The settled error text is the assertion message, which shows why no session was set if
        // the draw failed.
        val session = assertNotNull(card().session, card().settledResultError)
        // page was captured before the draw; one draw lowers remainingCount by one, for example
        // from 3 to 2.
        assertEquals(page.consume.remainingCount - 1, card().page?.consume?.remainingCount)
        assertTrue(session.cells.isNotEmpty() && session.cells.all { it.title.isNotBlank() })
        // Exactly one draw request, so the refused first draw sent nothing.
        assertEquals(1, LocalServer.seen.count { it.path.endsWith("/scratch-card/draw") })
        actions.onLeave()
    }

    @Test
    fun aBlankCardCodeIsUnavailableWithoutAsking(): Unit = runBlocking {
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        // A single space counts as a blank card code.
        vm.navigateTo(Screen.ScratchCard(" "))
        ScratchCardActions(vm, this, ScratchCardRepository()).onEnter()
        // Read right after onEnter with no waiting, so unavailable must be set synchronously.
        val card = vm.homeUiState.value.scratchCard
        assertTrue(card.unavailable)
        assertFalse(card.loading) // no load was started
    }
}
