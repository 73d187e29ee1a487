/*
 * Handles authentication events from a flow. A replaced session hands its revision to the home
 * view model, and a login redirect logs out with a login-screen reason derived from the event
 * message.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.core.event.AppEventBus.AuthEvent
import com.dorbevan.tastytown.core.event.AppEventBus.Event
import com.dorbevan.tastytown.navigation.LoginEntryReason
import com.dorbevan.tastytown.ui.home.HomeViewModel
import kotlinx.coroutines.flow.FlowCollector

class AuthEventCollector(
    private val vm: HomeViewModel,
) : FlowCollector<AuthEvent> {
    override suspend fun emit(value: AuthEvent) {
        when (value) {
            is Event.SessionReplaced -> {
                vm.handleSessionReplaced(value.revision)
            }
            is Event.NavigateToLogin -> vm.logout(
                value.message.toLoginEntryReason()
            )
        }
    }
}

// Maps a login failure reason to the reason shown on the login screen.
internal fun String.toLoginEntryReason(): LoginEntryReason = when {
  // Matching ignores case, so "INVALIDTOKEN" also gives ReturningUser, while any text other than
  // these two gives Default.
  equals("invalidToken", ignoreCase = true) -> LoginEntryReason.ReturningUser
  equals("Forbidden", ignoreCase = true) -> LoginEntryReason.ReturningUser
  else -> LoginEntryReason.Default
}
