/*
 * Checks that the navigation dispatcher turns each valid town-text action into the Screen it
 * names, with its target code or record id passed along, and opens nothing for an action that
 * fails validation.
 */
package com.dorbevan.tastytown.ui.components.towntext

import com.dorbevan.tastytown.data.network.model.TownTextActionDto
import com.dorbevan.tastytown.navigation.Screen
import kotlin.test.Test
import kotlin.test.assertEquals

class TownTextNavigationActionDispatcherTest {

    @Test
    fun validActionsOpenTheirScreenAndInvalidOnesNothing() {
        val opened = mutableListOf<Screen>()
        val dispatcher = TownTextNavigationActionDispatcher { opened += it }
        dispatcher.dispatch(TownTextActionDto(type = "OPEN_SCRATCH_CARD", targetCode = "GOLD_1"))
        dispatcher.dispatch(TownTextActionDto(type = "OPEN_HALL_CHEF_BATTLE_RECORD", recordId = 42))
        dispatcher.dispatch(TownTextActionDto(type = "OPEN_MARKET", targetId = 1))
        // Record id 42 arrives as the string "42"; the OPEN_MARKET action with a targetId adds
        // nothing.
        assertEquals(listOf(Screen.ScratchCard("GOLD_1"), Screen.BattleRecordDetail("42")), opened)
    }
}
