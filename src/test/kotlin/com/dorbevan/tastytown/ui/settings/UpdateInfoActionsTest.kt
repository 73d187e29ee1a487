package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.settings.actions.UpdateInfoActions
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull

/** The update notice page against the stand-in: entering shows the latest entry and marks it read. */
class UpdateInfoActionsTest {
    @Test
    fun enteringShowsTheLatestEntryAndMarksItRead() {
        LocalServer.reply = LocalServer.standIn
        runBlocking { AuthRepository.registerGuest() }
        val vm = HomeViewModel()
        // runBlocking returns once the load and the mark-read the actions launched are done.
        runBlocking { UpdateInfoActions(vm, this).onEnter() }
        val state = vm.homeUiState.value
        assertNotNull(state.updateInfo.latestEntry)
        assertFalse(state.updateInfo.loading)
        assertEquals(state.settings.latestUpdateEntryId, state.settings.lastReadUpdateEntryId)
    }
}
