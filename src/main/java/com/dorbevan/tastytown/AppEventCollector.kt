/*
 * Routes app-wide events arriving on a flow to the home view model. Navigation events reset the
 * root screen or enter Home, and weather events update shared toolbar state. Email requirement
 * events are passed to their actions, and a reload clears the lottery result before re-entering
 * the current page. Event types not matched by a branch fall through to else and are ignored.
 */
package com.dorbevan.tastytown

import com.dorbevan.tastytown.core.event.AppEventBus.Event
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.enterHomeFromLogin
import com.dorbevan.tastytown.ui.home.enterHomeAfterProfile
import kotlinx.coroutines.flow.FlowCollector

class AppEventCollector(
    private val vm: HomeViewModel,
) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        when (value) {
            is Event.NavigateToOnboarding -> {
                vm.resetRootTop(Screen.Onboarding)
            }
            is Event.NavigateToHome -> {
                // The login-preserving path is taken only when the event asks for it and Login is
                // the current screen. If either check fails, for example while Onboarding is
                // shown, the after-profile path is used instead.
                if (value.keepLoginVisibleWhileLoading && vm.currentScreen is Screen.Login) {
                    vm.enterHomeFromLogin(Screen.Home)
                } else {
                    vm.enterHomeAfterProfile(Screen.Home)
                }
            }
            is Event.ReturnToHome -> {
                vm.resetRootTop(Screen.Home)
            }
            is Event.ToolbarWeatherUpdated -> {
                // Only the three toolbar weather fields are replaced in the global state; the copy
                // leaves every other field as it was.
                vm.updateGlobal {
                    it.copy(
                        toolbarWeatherIconUrl = value.weatherIconUrl,
                        toolbarWeatherCode = value.weatherCode,
                        toolbarWeatherTone = value.tone,
                    )
                }
            }
            is Event.EmailRequirement -> vm.emailRequirementActions.show(value)
            is Event.ReloadCurrentPage -> {
                vm.energyLotteryActions.clearCurrentResult()
                // This runs after the lottery result is cleared; when currentPageActions is null,
                // onEnter is skipped and only the clear takes effect.
                vm.currentPageActions?.onEnter()
            }
            else -> Unit
        }
    }
}
