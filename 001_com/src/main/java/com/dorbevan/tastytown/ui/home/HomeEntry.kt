package com.dorbevan.tastytown.ui.home

import androidx.lifecycle.viewModelScope
import com.dorbevan.tastytown.TreasureBattleLaunchTarget
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.RestProfileInit
import com.dorbevan.tastytown.data.repository.RestaurantRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.util.ensure5Slots
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Home is entered only once the player's restaurant profile has loaded. These are the ways in:
 * from the splash at launch, from the splash after a login, from the login screen that stays up
 * while loading, and from onboarding without any splash.
 */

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
