/*
 * Checks that entering the bar also loads the town activity venue hosted on that page, and that
 * the venue's battle entries drive navigation through vm.townActivityVenueActions. The test waits
 * up to ten seconds for the venue. It then tries an unknown scene code, which must leave the
 * screen on Bar, and then the first listed scene, which must open its treasure battle screen.
 */
package com.dorbevan.tastytown.ui.townactivity

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.data.repository.BarRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.bar.actions.BarActions
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

/** A town activity venue, entered by the page that hosts it (the bar), against the stand-in. */
class TownActivityVenueActionsTest {
    @BeforeTest
    fun guest() {
        LocalServer.standInGuest()
    }

    @Test
    fun theHostPageLoadsItsVenueWhoseBattleEntryOpensTheBattle(): Unit = runBlocking {
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.Bar)
        val bar = BarActions(vm, this, BarRepository())
        bar.onEnter()
        // withTimeout fails the test after 10 000 ms instead of polling forever.
        withTimeout(10_000) { while (vm.homeUiState.value.townActivityVenue.venue == null) delay(10) }
        val venue = vm.homeUiState.value.townActivityVenue
        assertEquals("BAR", venue.pageCode)
        assertNull(venue.error)
        val scene = venue.venue!!.battleEntries.first().sceneCode
        vm.townActivityVenueActions.openBattle("NO_SUCH_SCENE")
        assertEquals(Screen.Bar, vm.currentScreen)
        vm.townActivityVenueActions.openBattle(scene)
        assertEquals(Screen.TempleTreasureBattle(scene), vm.currentScreen)
        bar.onLeave()
    }
}
