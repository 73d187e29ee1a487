/*
 * Tests MedalActions on a HomeViewModel after standInGuest. Each test runs in its own runBlocking
 * scope, so work the actions launch there finishes before the test returns. Entering loads the
 * catalog and the overview, a detail dialog follows a medal joining the wall, and claiming updates
 * the overview counts. The wall order saved from the sort dialog is the order it loads next time.
 * Paging a one-page catalog starts no load, and leaving during a join clears the wall submitting
 * flag.
 */
package com.dorbevan.tastytown.ui.medal

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.until
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.medal.actions.MedalActions
import com.dorbevan.tastytown.ui.medal.contract.MedalStatusFilter
import com.dorbevan.tastytown.ui.medal.contract.MedalWallState
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** The medal catalog through MedalActions and MedalCatalogRepository against the stand-in: it loads, pages stay in range, a medal is worn on the wall, and the wall's order is saved. */
class MedalActionsTest {
    @BeforeTest
    fun guest() {
        LocalServer.standInGuest()
    }

    @Test
    fun enteringLoadsTheCatalogAndAMedalJoinedToTheWallIsShownOnItAndInItsCategory(): Unit = runBlocking {
        val vm = HomeViewModel()
        // A lambda, so each call reads the latest medal state.
        val medal = { vm.homeUiState.value.medal }
        val actions = MedalActions(vm, this)
        actions.onEnter()
        // Waits for both the list and the overview's rarity options, since both are used below.
        until { medal().listInitialized && !medal().listLoading && medal().overview.rarityOptions.isNotEmpty() }
        assertTrue(medal().medals.isNotEmpty())
        // A one-page catalog has no page before or after it.
        actions.previousPage()
        actions.nextPage()
        // listLoading still being false right after both calls shows that neither started a load.
        assertFalse(medal().listLoading)
        val code = medal().medals.first().medalCode
        actions.openMedalDetail(code)
        until { medal().detailDialog != null }
        // The first medal starts off the wall in the guest's data.
        assertEquals(MedalWallState.OFF_WALL, medal().detailDialog?.medal?.wallState)
        actions.joinWall(code)
        // The join is done once wallMemberSubmitting clears, and the open dialog then shows
        // ON_WALL.
        until { !medal().wallMemberSubmitting }
        assertEquals(MedalWallState.ON_WALL, medal().detailDialog?.medal?.wallState)
        // The wall filtered by the medal's category shows it, in the wall's order, before any sort dialog.
        actions.updateStatusFilter(MedalStatusFilter.OnWall)
        // The category is taken from the joined medal, so the on-wall list filtered by it should
        // hold just that medal.
        actions.updateCategoryFilter(medal().medals.first { it.medalCode == code }.category.code)
        // Waits for the wall filters and for the filtered list to finish loading.
        until { medal().wallBrowse.wallFiltersLoaded && !medal().listLoading }
        assertEquals(listOf(code), medal().medals.map { it.medalCode })
        actions.onLeave()
    }

    @Test
    fun leavingWhileAMedalJoinsTheWallFreesTheWallButtons(): Unit = runBlocking {
        val vm = HomeViewModel()
        val medal = { vm.homeUiState.value.medal }
        val actions = MedalActions(vm, this)
        actions.onEnter()
        until { medal().listInitialized && !medal().listLoading }
        // joinWall starts, and onLeave is called at once, before the join can finish.
        actions.joinWall(medal().medals.first().medalCode)
        actions.onLeave()
        // Waits for every child coroutine of the runBlocking job, so the join has completed or
        // been cancelled before the flag is read.
        coroutineContext.job.children.toList().joinAll()
        assertFalse(medal().wallMemberSubmitting)
    }

    @Test
    fun aClaimedMedalIsCountedInTheOverviewAtOnce(): Unit = runBlocking {
        val vm = HomeViewModel()
        val overview = { vm.homeUiState.value.medal.overview }
        val actions = MedalActions(vm, this)
        actions.onEnter()
        until { overview().totalCount > 0 && vm.homeUiState.value.medal.listInitialized }
        // The claimable count before the claim; one claim lowers it by one, for example from 4 to
        // 3.
        val claimable = overview().claimableCount
        actions.claimMedal(vm.homeUiState.value.medal.medals.first().medalCode)
        // Waiting for collectedCount to be 1 means the guest must start with no medal collected.
        until { overview().collectedCount == 1 }
        assertEquals(claimable - 1, overview().claimableCount)
        actions.onLeave()
    }

    @Test
    fun aSavedWallOrderIsTheOneTheSortDialogLoadsAgain(): Unit = runBlocking {
        val vm = HomeViewModel()
        val dialog = { vm.homeUiState.value.medal.wallSortDialog }
        val actions = MedalActions(vm, this)
        // Opened without onEnter, so the sort dialog loads its order by itself.
        actions.openWallSortDialog()
        until { dialog()?.isLoading == false }
        val codes = dialog()!!.orderedMedalCodes
        // With 1, the first two codes swap places: [A, B, C] becomes [B, A, C], which is what the
        // last assertion expects; this needs at least two codes.
        actions.moveWallMedal(codes[0], 1)
        actions.saveWallSort()
        // The dialog closes once the save is done.
        until { dialog() == null }
        actions.openWallSortDialog()
        until { dialog()?.isLoading == false }
        assertEquals(listOf(codes[1], codes[0]) + codes.drop(2), dialog()!!.orderedMedalCodes)
        actions.onLeave()
    }
}
