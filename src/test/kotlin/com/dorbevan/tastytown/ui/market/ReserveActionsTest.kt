/*
 * Tests ReserveActions after standInGuest. Entering loads the reserve page, and a search sends its
 * keyword with every space removed. Placing a found food lowers the card's remaining hours by one
 * and triggers one more page load. A blank search empties the results locally, without a request.
 */
package com.dorbevan.tastytown.ui.market

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.until
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.market.actions.ReserveActions
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** Reservations: the page loads, a search sends the query without its blanks (a blank one clears), and a reservation spends card time. */
class ReserveActionsTest {
    @BeforeTest
    fun guest() {
        LocalServer.standInGuest()
    }

    @Test
    fun aFoodFoundBySearchIsReservedWithCardTime(): Unit = runBlocking {
        val vm = HomeViewModel()
        // A lambda, so each call reads the latest reserve state.
        val reserve = { vm.homeUiState.value.reserve }
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.Reserve)
        val actions = ReserveActions(vm, this)
        actions.onEnter()
        // Waits for the first load to finish, so cardRemainHours below is the loaded value.
        until { reserve().initialized && !reserve().loading }
        val hours = reserve().tools.cardRemainHours
        // Cleared after the initial page load, so the counts below cover only the search, the
        // reservation and what follows.
        LocalServer.seen.clear()
        actions.reserveSearch(" red  bean ")
        until { reserve().searchResults.isNotEmpty() }
        // " red  bean " has leading, trailing and inner spaces; all are removed, giving
        // keyword=redbean.
        assertEquals("keyword=redbean", LocalServer.seen.single { it.path.endsWith("/reserve/search") }.query)
        actions.placeReservation(reserve().searchResults.first())
        // One reservation costs one hour, so 5 hours before would leave 4.
        until { reserve().tools.cardRemainHours == hours - 1 && !reserve().loading }
        // Exactly one page load since seen was cleared, which comes after the reservation.
        assertEquals(1, LocalServer.seen.count { it.path.endsWith("/reserve/page") })
        actions.reserveSearch("  ") // a blank search clears the results without asking
        assertTrue(reserve().searchResults.isEmpty())
        // Still one search request, so the blank search sent nothing.
        assertEquals(1, LocalServer.seen.count { it.path.endsWith("/reserve/search") })
        actions.onLeave()
    }
}
