/*
 * Shows reward notification dialogs in the home UI state and dismisses them automatically after a
 * delay. show passes the rewards to the notification state's show, then reads back whichever
 * notification is current and starts a timer that dismisses that id. The single displayJob field
 * is shared by show, dismiss and onSessionCleared, and each cancels it before changing the state.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.state.RewardNotificationItemUi
import com.dorbevan.tastytown.ui.home.state.RewardNotificationsUiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class RewardNotificationActions(
    internal val vm: HomeViewModel,
    private val scope: CoroutineScope
) : FeatureActions {

    /**
     * Latest auto-dismiss timer. show replaces it, and a manual dismiss or a session clear sets it
     * to null.
     */
    private var displayJob: Job? = null

    fun show(
        message: String,
        rewards: List<RewardNotificationItemUi>,
        title: String = "意外收获"
    ) {
        // An empty list leaves both the state and any running timer untouched.
        if (rewards.isEmpty()) return
        vm.updateHome { home ->
            home.copy(
                dialogs = home.dialogs.copy(
                    rewardNotifications = home.dialogs.rewardNotifications.show(
                        title = title,
                        message = message,
                        rewards = rewards
                    )
                )
            )
        }
        displayJob?.cancel()
        // The timer targets whatever is current after the update, which is not necessarily the
        // message just passed in. If nothing is current, no timer starts.
        val displayed = vm.homeUiState.value.dialogs.rewardNotifications.current ?: return
        displayJob = scope.launch {
            // A single kept reward is auto-dismissed sooner than a multi-item or discarded one.
            val delayMs = if (displayed.rewards.size == 1 && !displayed.rewards.first().discarded) 3_000L else 4_500L
            delay(delayMs)
            // Stops the dismissal if the job was cancelled just as the delay ended.
            ensureActive()
            vm.updateHome { home ->
                home.copy(
                    dialogs = home.dialogs.copy(
                        rewardNotifications = home.dialogs.rewardNotifications.dismiss(displayed.id)
                    )
                )
            }
        }
    }

    fun dismiss(id: Long) {
        // Ids that are not current are ignored, so a stale dismiss keeps the running timer.
        if (vm.homeUiState.value.dialogs.rewardNotifications.current?.id != id) return
        displayJob?.cancel()
        displayJob = null
        vm.updateHome { home ->
            home.copy(
                dialogs = home.dialogs.copy(
                    rewardNotifications = home.dialogs.rewardNotifications.dismiss(id)
                )
            )
        }
    }

    override fun onSessionCleared() {
        displayJob?.cancel()
        displayJob = null
        // Replaces the whole notification state with a default instance.
        vm.updateHome { home ->
            home.copy(dialogs = home.dialogs.copy(rewardNotifications = RewardNotificationsUiState()))
        }
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }
}
