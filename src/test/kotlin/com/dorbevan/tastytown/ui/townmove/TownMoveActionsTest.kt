/*
 * Tests moving the town to another street using canned pages. moving answers every request with a
 * page on street A holding the given number of move cards. The one exception is the execute
 * request, which answers with street B and one card fewer. The page is opened from Home and
 * entered, and the steps run once loading is over; the state is read after runBlocking has waited
 * for the launched work.
 */
package com.dorbevan.tastytown.ui.townmove

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.Reply
import com.dorbevan.tastytown.core.network.LocalServer.envelope
import com.dorbevan.tastytown.data.repository.TownMoveRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.townmove.actions.TownMoveActions
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** Moving house: the page loads, a street is picked and confirmed, and the town's street follows the answer. */
class TownMoveActionsTest {
    /**
     * Street A has all four recipes learned, street B only one of five; the current street's name
     * follows the code given.
     */
    private fun page(current: String, cards: Int) = envelope("0", data = """{"currentStreetCode":"$current","currentStreetName":"${if (current == "A") "川菜街" else "粤菜街"}","moveCardCount":$cards,
        "streets":[{"streetCode":"A","name":"川菜街","cuisineName":"川菜","recipeTotalCount":4,"learnedRecipeCount":4,"unlearnedRecipeCount":0},
                   {"streetCode":"B","name":"粤菜街","cuisineName":"粤菜","recipeTotalCount":5,"learnedRecipeCount":1,"unlearnedRecipeCount":4}]}""")

    private fun moving(cards: Int, steps: suspend (HomeViewModel, TownMoveActions) -> Unit): HomeViewModel {
        // With cards = 2, the execute answer reports one card, which is the count the first test
        // expects afterwards.
        LocalServer.reply = { seen -> Reply(200, if (seen.path == "/api/v1/town-move/execute") page("B", cards - 1) else page("A", cards)) }
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.TownMove)
        runBlocking {
            val actions = TownMoveActions(vm, this, TownMoveRepository())
            actions.onEnter()
            // Waits on the loading flag alone, with no timeout.
            while (vm.homeUiState.value.townMove.loading) delay(10)
            steps(vm, actions)
        }
        return vm
    }

    @Test
    fun aConfirmedMoveTakesTheTownToTheChosenStreet() {
        val state = moving(cards = 2) { vm, actions ->
            assertEquals(listOf("A", "B"), vm.homeUiState.value.townMove.streets.map { it.streetCode })
            actions.selectStreet("B")
            actions.openMoveConfirm()
            assertEquals("B", vm.homeUiState.value.townMove.moveConfirmDialog?.toStreet?.streetCode)
            actions.confirmMove()
        }.homeUiState.value
        assertEquals("B", state.globalUiState.streetCode)
        assertEquals(1, state.townMove.moveCardCount)
        assertNull(state.townMove.moveConfirmDialog)
    }

    @Test
    fun withoutAMoveCardTheCardLackDialogOpensInsteadOfTheConfirmation() {
        val state = moving(cards = 0) { _, actions ->
            actions.selectStreet("A") // the current street cannot be chosen
            actions.selectStreet("B")
            actions.openMoveConfirm()
        }.homeUiState.value.townMove
        assertEquals("B", state.selectedStreetCode)
        // With zero cards, openMoveConfirm shows the card-lack dialog and no confirmation, while
        // the pick of B is kept.
        assertTrue(state.cardLackDialogVisible)
        assertNull(state.moveConfirmDialog)
    }
}
