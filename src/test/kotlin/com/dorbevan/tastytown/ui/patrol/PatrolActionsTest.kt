/*
 * Tests PatrolActions after standInGuest. Entering loads the patrol floors, and clicking a
 * WhiteMealFriend seat on the first floor opens the white meal dialog. Catching that friend closes
 * the dialog and leaves the same seat Empty.
 */
package com.dorbevan.tastytown.ui.patrol

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.until
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatType
import com.dorbevan.tastytown.ui.patrol.actions.PatrolActions
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

/** The patrol through PatrolActions against the stand-in: a freeloading friend driven off empties the seat and closes its dialog. */
class PatrolActionsTest {
    @Test
    fun aFreeloaderDrivenOffLeavesItsSeatEmptyAndItsDialogClosed(): Unit = runBlocking {
        // Set inside the test, since this class has no BeforeTest.
        LocalServer.standInGuest()
        val vm = HomeViewModel()
        val patrol = { vm.homeUiState.value.patrol }
        val actions = PatrolActions(vm, this)
        actions.onEnter()
        until { patrol().floorState.floors.isNotEmpty() }
        val floor = patrol().floorState.floors.first()
        // first fails if the first floor has no WhiteMealFriend seat.
        val seat = floor.seats.first { it.type == FloorSeatType.WhiteMealFriend }
        // The seat is addressed by floor number and seat id.
        actions.clickSeat(floor.floor, seat.id)
        until { patrol().whiteMealDialog != null }
        actions.onCatchWhiteMealFriend()
        until { patrol().whiteMealDialog == null }
        // Looked up again by id in the current state, since the seat captured above still holds
        // the old type.
        assertEquals(FloorSeatType.Empty, patrol().floorState.floors.first().seats.first { it.id == seat.id }.type)
        actions.onLeave()
    }
}
