/*
 * Tests SpecialtyActions with SpecialtyRepository and SpecialtyTownHistoryRepository against
 * LocalServer. Before each test the reply is LocalServer.standIn and a guest is registered. Each
 * test runs its actions inside coroutineScope, which returns only after every coroutine launched
 * in it completes, so the checks after it see the finished loads. Some tests swap
 * LocalServer.reply to fail, hold or reshape one path and hand every other path to standIn.
 * LocalServer.seen collects requests across tests, so counts in it are taken relative to a
 * starting value.
 */
package com.dorbevan.tastytown.ui.specialty

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.data.repository.SpecialtyTownHistoryRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.specialty.actions.SpecialtyActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import com.dorbevan.tastytown.ui.home.contract.GoodsSelectItemAction
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Through the actions and repository against the stand-in: the Cook tab loads its list, discarding the active dish closes its dialog, and Home's seek-reply entry opens Seek with its replies. */
class SpecialtyActionsTest {
    @BeforeTest
    fun guest() {
        LocalServer.reply = LocalServer.standIn
        // The setup fails at once unless registration returns ApiResult.Ok.
        runBlocking { assertIs<ApiResult.Ok<*>>(AuthRepository.registerGuest()) }
    }

    @Test
    fun theCookTabLoadsItsList(): Unit = runBlocking {
        val vm = HomeViewModel()
        coroutineScope {
            SpecialtyActions(vm, this, SpecialtyRepository(), SpecialtyTownHistoryRepository()).selectMainTab(SpecialtyMainTab.Cook)
        }
        val specialty = vm.homeUiState.value.specialty
        assertEquals(SpecialtyMainTab.Cook, specialty.mainTab)
        // A finished load leaves cookListLoaded true, cookListLoading false and no cookListError.
        assertEquals(true, specialty.cookListLoaded)
        assertEquals(false, specialty.cookListLoading)
        assertNull(specialty.cookListError)
        // Server-paged: the page shown is the page the server sent, and its total is the server's.
        assertEquals(specialty.cookItems, specialty.visibleItems)
    }

    @Test
    fun discardingTheActiveDishClosesItsDialog(): Unit = runBlocking {
        val vm = HomeViewModel()
        coroutineScope {
            val actions = SpecialtyActions(vm, this, SpecialtyRepository(), SpecialtyTownHistoryRepository())
            // Opening from Home with dish 101, then waiting up to 10 s for the dialog to be set.
            actions.openActiveCookDialogFromHome(101L)
            withTimeout(10_000) { while (vm.homeUiState.value.dialogs.activeSpecialtyCookDialog == null) delay(10) }
            actions.requestDiscardActiveCook()
            // The request only sets confirmingDiscard on the dialog, which assertNotNull returns.
            // The discard itself waits for the confirm.
            assertEquals(true, assertNotNull(vm.homeUiState.value.dialogs.activeSpecialtyCookDialog).confirmingDiscard)
            actions.confirmDiscardActiveCook()
        }
        assertNull(vm.homeUiState.value.dialogs.activeSpecialtyCookDialog)
        // Both the dialog and the occupied dish are cleared by the confirm.
        assertNull(vm.homeUiState.value.specialty.cookOccupiedDish)
    }

    @Test
    fun theLoadedClassroomOffersItsLevelUpAndStoppingItsCourseListsTheCourses(): Unit = runBlocking {
        val vm = HomeViewModel()
        coroutineScope {
            val actions = SpecialtyActions(vm, this, SpecialtyRepository(), SpecialtyTownHistoryRepository())
            actions.selectMainTab(SpecialtyMainTab.Classroom)
            // The next three calls start only once classroomLoaded is true, polling every 10 ms
            // for up to 10 s.
            withTimeout(10_000) { while (!vm.homeUiState.value.specialty.classroomLoaded) delay(10) }
            // The level-up and the course list after a stop rest on the overview's loaded flag alone.
            actions.onUpgradeClassroomLevel()
            actions.onOpenStopConfirm()
            actions.onConfirmStopTeaching()
        }
        assertEquals(true, vm.homeUiState.value.specialty.classroomCourseListLoaded)
        // The goods-select dialog is awaited separately, with a 10 s limit, and must carry
        // ClassroomUpgrade as its item action.
        withTimeout(10_000) { while (vm.homeUiState.value.dialogs.goodsSelectDialog == null) delay(10) }
        assertEquals(GoodsSelectItemAction.ClassroomUpgrade, vm.homeUiState.value.dialogs.goodsSelectDialog?.itemAction)
    }

    @Test
    fun homesSeekReplyEntryOpensSeekWithItsReplies(): Unit = runBlocking {
        val vm = HomeViewModel()
        // With Home as the root, the move to SpecialtyDish shows in currentScreen.
        vm.resetRootTop(Screen.Home)
        coroutineScope {
            SpecialtyActions(vm, this, SpecialtyRepository(), SpecialtyTownHistoryRepository()).openSeekRepliesFromHome()
        }
        assertEquals(Screen.SpecialtyDish, vm.currentScreen)
        assertEquals(SpecialtyMainTab.Seek, vm.homeUiState.value.specialty.mainTab)
        // What the specialty screen does on entry: the replies open there.
        vm.seekReplyActions.openPendingOnSeekEnter()
        assertEquals(true, vm.homeUiState.value.dialogs.specialtySeekRepliesVisible)
    }

    @Test
    fun reselectingTheSeekSubTabAfterAFailedLoadLoadsItAgain(): Unit = runBlocking {
        val vm = HomeViewModel()
        // While failing is true, the seek list path gets HTTP 200 with envelope code "500". So the
        // failure is carried in the envelope, not the status.
        var failing = true
        LocalServer.reply = { seen ->
            if (failing && seen.path == "/api/v1/specialty/seek/list") Reply(200, envelope("500", toast = "稍后再试")) else LocalServer.standIn(seen)
        }
        coroutineScope {
            val actions = SpecialtyActions(vm, this, SpecialtyRepository(), SpecialtyTownHistoryRepository())
            actions.selectMainTab(SpecialtyMainTab.Seek)
            // failing is turned off only after the first load has ended, so that load surely got
            // the failing reply.
            LocalServer.until { !vm.homeUiState.value.specialty.seekListLoading }
            failing = false
            // Tapping the same sub tab again is the retry.
            actions.selectLearnSubTab(vm.homeUiState.value.specialty.learnSubTab)
        }
        val specialty = vm.homeUiState.value.specialty
        assertNull(specialty.seekListError)
        assertNull(specialty.errorMessage)
        // The retry leaves the list loaded, with both seekListError and errorMessage cleared.
        assertEquals(true, specialty.seekListLoaded)
    }

    @Test
    fun leavingWhileTheLastClassLoadsLetsItBeAskedForOnReturn(): Unit = runBlocking {
        val vm = HomeViewModel()
        val path = "/api/v1/specialty/classroom/last-course"
        // seen keeps requests from earlier tests, so the check below counts from here.
        val before = LocalServer.seen.count { it.path == path }
        // The latch holds the last-course reply until countDown, or for at most 10 s. Other paths
        // answer at once.
        val gate = CountDownLatch(1)
        LocalServer.reply = { seen ->
            if (seen.path == path) gate.await(10, TimeUnit.SECONDS)
            LocalServer.standIn(seen)
        }
        coroutineScope {
            val actions = SpecialtyActions(vm, this, SpecialtyRepository(), SpecialtyTownHistoryRepository())
            actions.onViewLastClassDetail()
            // Waits until the first request has reached the server, so onLeave falls while that
            // load is in flight.
            LocalServer.until { LocalServer.seen.count { it.path == path } > before }
            actions.onLeave()
            // Releasing the held reply before asking again, so neither request stays blocked.
            gate.countDown()
            actions.onViewLastClassDetail()
        }
        // Both requests reached the server, so the second was not skipped behind the first. For
        // example, before = 3 gives 5.
        assertEquals(before + 2, LocalServer.seen.count { it.path == path })
        // The loading flag is cleared once both loads are over.
        assertEquals(false, vm.homeUiState.value.specialty.classroomLastCourseLoading)
    }

    @Test
    fun aLearnDialogWithoutAStarTextNamesTheStarItNeeds(): Unit = runBlocking {
        val vm = HomeViewModel()
        coroutineScope {
            val actions = SpecialtyActions(vm, this, SpecialtyRepository(), SpecialtyTownHistoryRepository())
            actions.selectMainTab(SpecialtyMainTab.Cook)
            // Waits for the list so that first() has an item. first() throws on an empty list.
            LocalServer.until { vm.homeUiState.value.specialty.cookListLoaded }
            val id = vm.homeUiState.value.specialty.cookItems.first().id
            // Swapped after the list loads: the learn dialog reply carries requiredRestaurantStar
            // 0 and no star text. Other paths are unchanged.
            LocalServer.reply = { if (it.path.endsWith("/specialty/learn/dialog")) Reply(200, envelope("0", data = """{"recipeId":$id,"requiredRestaurantStar":0}""")) else LocalServer.standIn(it) }
            actions.openLearnConfirmDialog(id)
        }
        val dialog = assertNotNull(vm.homeUiState.value.specialty.learnConfirmDialog)
        // The server's 0 with no text shows as star 1 with the text "1星".
        assertEquals(1 to "1星", dialog.requiredRestaurantStar to dialog.requiredRestaurantStarText)
    }
}
