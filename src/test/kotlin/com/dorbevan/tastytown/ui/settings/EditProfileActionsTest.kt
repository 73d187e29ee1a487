package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.settings.actions.EditProfileActions
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull

/** Editing the profile against the stand-in: the user name dialog opens with the server's options and a rename shows. */
class EditProfileActionsTest {
    @Test
    fun renamingTheUserShowsTheNewNameAndClosesTheDialog() {
        LocalServer.reply = LocalServer.standIn
        runBlocking { AuthRepository.registerGuest() }
        val vm = HomeViewModel()
        // runBlocking returns once the loads the actions launched in its scope are done.
        runBlocking { EditProfileActions(vm, this).onEditUserNameClick() }
        assertNotNull(vm.homeUiState.value.editProfile.dialogState)
        runBlocking { EditProfileActions(vm, this).onDialogConfirm("新店主") }
        assertNull(vm.homeUiState.value.editProfile.dialogState)
        assertEquals("新店主", vm.homeUiState.value.globalUiState.userName)
    }
}
