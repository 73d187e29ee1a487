package com.dorbevan.tastytown.ui.home

import androidx.lifecycle.viewModelScope
import com.dorbevan.tastytown.TreasureBattleLaunchTarget
import com.dorbevan.tastytown.core.auth.DiscardedGuestIdentityStore
import com.dorbevan.tastytown.core.auth.LogoutHelper
import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.auth.TokenManager.StoredSessionKind
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.getPlatform
import com.dorbevan.tastytown.navigation.LoginEntryReason
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.RestProfileInit
import com.dorbevan.tastytown.data.repository.RestaurantRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.util.ensure5Slots
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Home is entered only once the player's restaurant profile has loaded. These are the ways in:
 * from the splash at launch, from the splash after a login, from the login screen that stays up
 * while loading, and from onboarding without any splash.
 */

/**
 * The way in at launch. A discarded guest identity, or one that cannot be read, is logged out to
 * Login. Otherwise the stored session decides: an account resumes onboarding while its tutorial
 * runs and enters Home once its profile is in; a guest goes to Login to resume; no session (or
 * one that cannot be restored) goes to Login, with the reason's notice. Every route waits for
 * [splashElapsed], the splash's minimum time.
 */
suspend fun HomeViewModel.routeLaunch(splashElapsed: Deferred<Unit>) {
    val discardedGuestIdentity = runCatching {
        DiscardedGuestIdentityStore.isDiscarded()
    }.onFailure {
        // runCatching would otherwise swallow cancellation of this effect.
        if (it is CancellationException) throw it
        ClientDiagnostics.report("App.readDiscardedGuestIdentity", it)
    }
    // A failed read is treated like a discarded identity: log out and go to login.
    if (discardedGuestIdentity.isFailure || discardedGuestIdentity.getOrNull() == true) {
        runCatching { LogoutHelper.logout() }
            .onFailure {
                if (it is CancellationException) throw it
                ClientDiagnostics.report("App.clearDiscardedGuestIdentity", it)
            }
        splashElapsed.await()
        resetRootTop(Screen.Login())
        return
    }

    val restoredSession = runCatching {
        TokenManager.restoreStoredSessionForLaunch(getPlatform().netHeader == "android")
    }.onFailure {
        if (it is CancellationException) throw it
        ClientDiagnostics.report("App.restoreStoredSessionForLaunch", it)
    }
    // A failed restore counts as no session. Its error is still examined in the None branch.
    val storedSessionKind = restoredSession
        .getOrNull() ?: StoredSessionKind.None
    when (storedSessionKind) {
        StoredSessionKind.Account -> {
            val progress = TokenManager.currentTutorial()
            // An account with an unfinished tutorial resumes onboarding instead of Home.
            if (progress?.inProgress == true) {
                splashElapsed.await()
                resetRootTop(Screen.Onboarding)
            } else {
                // Home is entered once the profile is ready. The splash wait is passed in as the lambda.
                enterHomeAfterProfileWhenReady(Screen.Home) {
                    splashElapsed.await()
                }
            }
        }
        StoredSessionKind.Guest -> {
            splashElapsed.await()
            resetRootTop(Screen.Login(LoginEntryReason.GuestResume))
        }
        StoredSessionKind.None -> {
            splashElapsed.await()
            resetRootTop(Screen.Login())
            // Errors not listed here are dropped without a message.
            when (val error = restoredSession.exceptionOrNull()) {
                is ApiException.SessionReplaced -> error.revision?.let { handleSessionReplaced(it, false) }
                is ApiException.AccountUnavailable -> {
                    // This runs after the reset to Login, so the login reason becomes ReturningUser.
                    logout(LoginEntryReason.ReturningUser)
                    AppEventBus.showSnack(error.message.orEmpty())
                }
                is ApiException.IpRestricted,
                is ApiException.RefreshUnavailable,
                -> AppEventBus.showSnack(error.message.orEmpty())
                else -> Unit
            }
        }
    }
}

/** Shows the splash while the profile loads, then [target]; a failure stays on the splash with its error. */
fun HomeViewModel.enterHomeAfterProfile(target: Screen) {
    resetRootTop(Screen.Splash)
    enterHome(target)
}

/**
 * At launch the splash is already up: the profile loads while [awaitReady] (the splash's minimum
 * time) runs, and [target] opens once both are done.
 */
fun HomeViewModel.enterHomeAfterProfileWhenReady(target: Screen, awaitReady: suspend () -> Unit) {
    enterHome(target, awaitReady)
}

/** Loads the profile behind the current screen (onboarding) and opens [target] when it is in. */
fun HomeViewModel.enterHomeAfterProfileWithoutSplash(target: Screen) {
    enterHome(target, showLoading = false)
}

/** The login screen stays up, showing the load and any error, until [target] opens. */
fun HomeViewModel.enterHomeFromLogin(target: Screen) {
    enterHome(target)
}

/** Enters Home as after a launch, then opens the screen a notification asked for. */
fun HomeViewModel.enterHomeAfterAction(launchTarget: TreasureBattleLaunchTarget) {
    enterHome(Screen.Home)
    homeEntryJob?.invokeOnCompletion {
        if (homeUiState.value.home.profileInitialized) navigateTo(launchTarget.screen)
    }
}

/** Tries the last way in again after its profile load failed. */
fun HomeViewModel.retryStartupProfile() {
    enterHome(homeEntryTarget)
}

fun HomeViewModel.clearHomeEntryError() {
    updateHomeMain { it.copy(startupProfileError = null) }
}

private fun HomeViewModel.enterHome(
    target: Screen,
    awaitReady: suspend () -> Unit = {},
    showLoading: Boolean = true,
) {
    homeEntryTarget = target
    homeEntryJob?.cancel()
    if (showLoading) updateHomeMain { it.copy(startupProfileLoading = true, startupProfileError = null) }
    homeEntryJob = viewModelScope.launch {
        val profile = async { RestaurantRepository().getRestProfile() }
        awaitReady()
        when (val result = profile.await()) {
            is ApiResult.Ok -> {
                applyProfile(result.data)
                resetRootTop(target)
            }
            is ApiResult.Err -> {
                updateHomeMain { it.copy(startupProfileLoading = false, startupProfileError = result.toast ?: result.message) }
                if (!showLoading) AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }
}

private fun HomeViewModel.applyProfile(profile: RestProfileInit) = updateHome {
    it.copy(
        globalUiState = profile.globalUiState,
        cleanHome = it.cleanHome.copy(layout = profile.homeLayout),
        active = it.active.copy(totalPoints = profile.totalPoints),
        home = it.home.copy(
            profileInitialized = true,
            skipNextEnterRefresh = true,
            startupProfileLoading = false,
            startupProfileError = null,
            restProfile = profile.restProfile,
            facilitySlots = ensure5Slots(profile.facilitySlots),
        ),
    )
}
