/*
 * Refreshes the friend notification state on the home screen by marking it loading, fetching page
 * 1 from the repository, then writing back either the fetched data or an error.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun HomeActions.loadFriendNotifications() {
    // Captured before the loading update, so the repository gets the state with its previous
    // loading and error values.
    val current = vm.homeUiState.value.friend.friendNotification

    vm.updateFriend { friend ->
        friend.copy(
            friendNotification = friend.friendNotification.copy(
                loading = true,
                error = null
            )
        )
    }

    val result = friendNotificationRepo.getNotifications(current, 1)

    // A cancellation during the fetch throws here, so a cancelled load writes nothing and leaves
    // loading set to true.
    coroutineContext.ensureActive()
    // Success keeps the tab selected now, not at request time; failure keeps existing data but
    // clears initialized.
    vm.updateFriend { friend ->
        friend.copy(
            friendNotification = when (result) {
                is ApiResult.Ok -> result.data.copy(
                    selectedTab = friend.friendNotification.selectedTab,
                    loading = false,
                    error = null
                )

                is ApiResult.Err -> friend.friendNotification.copy(
                    loading = false,
                    error = result.toast ?: result.message,
                    initialized = false
                )
            }
        )
    }
}
