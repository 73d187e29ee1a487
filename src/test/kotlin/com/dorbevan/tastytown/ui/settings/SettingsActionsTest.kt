/*
 * Tests SettingsActions on the class's HomeViewModel field. Each flow works in two calls: a click
 * opens a dialog whose confirmAction names the job, and the matching confirm runs that job. The
 * test then checks that the dialog is cleared. Where a request is made, the tests look in
 * LocalServer.seen for its path, and for the donation test also its body. The logout and donation
 * tests register a fresh account first, and wrap the calls in coroutineScope so that the launched
 * requests are done before the checks.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.data.repository.AuthRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.settings.actions.SettingsActions
import com.dorbevan.tastytown.ui.settings.state.SettingsDialogConfirmAction
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The settings page's own jobs against the stand-in: logging out and clearing the caches, each after its confirm dialog. */
class SettingsActionsTest {
    private val vm = HomeViewModel()

    @Test
    fun logoutEndsTheSessionAndShowsLogin() = runBlocking {
        LocalServer.reply = LocalServer.standIn
        // nanoTime in the address means repeated runs don't register the same email twice.
        AuthRepository.register("owner${System.nanoTime()}@qq.com", "cook1234")
        // With Settings as the root, the switch to Login is observable after the logout.
        vm.resetRootTop(Screen.Settings)
        // coroutineScope returns once the logout request the actions launched is done.
        kotlinx.coroutines.coroutineScope {
            val actions = SettingsActions(vm, this)
            actions.onLogoutClick()
            assertEquals(SettingsDialogConfirmAction.Logout, vm.homeUiState.value.settings.dialog?.confirmAction)
            actions.onLogoutConfirm()
        }
        assertIs<Screen.Login>(vm.currentScreen)
        assertTrue(LocalServer.seen.any { it.path == "/api/v1/auth/logout" })
        // The access token is awaited separately, polling every 20 ms. withTimeout throws if it is
        // still set after 10 s.
        withTimeout(10_000) { while (TokenManager.currentAccess() != null) delay(20) }
    }

    @Test
    fun clearingTheCacheClosesTheDialogAndEnds() {
        // runBlocking waits for the cache-clearing job the confirm launches, so cacheClearing is
        // already false at the checks below.
        runBlocking {
            val actions = SettingsActions(vm, this)
            actions.onClearCacheClick()
            assertEquals(SettingsDialogConfirmAction.ClearCache, vm.homeUiState.value.settings.dialog?.confirmAction)
            actions.onClearCacheConfirm()
        }
        assertNull(vm.homeUiState.value.settings.dialog)
        assertFalse(vm.homeUiState.value.settings.cacheClearing)
    }

    @Test
    fun theDonationToggleAsksItsConfirmAndTheConfirmSavesIt() = runBlocking {
        LocalServer.reply = LocalServer.standIn
        AuthRepository.register("donor${System.nanoTime()}@qq.com", "cook1234")
        // Capturing the current flag lets the test pass from either starting value.
        val before = vm.homeUiState.value.settings.showDonationInfo
        kotlinx.coroutines.coroutineScope {
            val actions = SettingsActions(vm, this)
            actions.onDonationVisibilityClick()
            // The click alone does not flip the flag. It only asks, with the confirm action for
            // the opposite value.
            assertEquals(before, vm.homeUiState.value.settings.showDonationInfo)
            assertEquals(
                if (before) SettingsDialogConfirmAction.DisableDonationVisibility else SettingsDialogConfirmAction.EnableDonationVisibility,
                vm.homeUiState.value.settings.dialog?.confirmAction,
            )
            actions.onDonationVisibilityConfirm()
        }
        assertNull(vm.homeUiState.value.settings.dialog)
        // The request body is the new value as text. For example, before = false gives the body
        // "true".
        assertTrue(LocalServer.seen.any { it.path == "/api/v1/user/settings/donation-visibility" && it.body == "${!before}" })
    }
}
