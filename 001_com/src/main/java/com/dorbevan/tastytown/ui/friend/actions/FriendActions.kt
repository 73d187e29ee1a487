package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendNotificationRepository
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel

class FriendActions(
    private val vm: HomeViewModel,
    private val friendNotificationRepository: FriendNotificationRepository,
) {
    /**
     * Reloads notifications from page 1. When selectPriorityTab is set, the selected tab becomes
     * priorityTab() of the loaded data.
     */
    suspend fun loadFriendNotifications(
        current: FriendNotificationUiState,
        selectPriorityTab: Boolean,
    ) {
        // The cursor and end flag are reset before the request. If the request fails, they stay
        // reset.
        vm.updateFriend { state ->
            state.copy(
                friendNotification = state.friendNotification.copy(
                    isEndReached = false,
                    nextCursor = null,
                    isLoading = true,
                    error = null,
                ),
            )
        }

        // Reload from the first page
        when (val result = friendNotificationRepository.getNotifications(current, 1)) {
            is ApiResult.Ok -> vm.updateFriend { state ->
                val nextNotification = result.data.copy(isLoading = false, error = null)
                // The loaded state replaces the old one whole, including paging, with loading and
                // error forced off.
                state.copy(
                    friendNotification = if (selectPriorityTab) {
                        nextNotification.copy(
                            selectedTab = nextNotification.priorityTab(),
                        )
                    } else {
                        nextNotification
                    },
                )
            }
            is ApiResult.Err -> {
                // Both loading flags are cleared. The error stays in state and is also shown as a
                // snackbar.
                vm.updateFriend { state ->
                    state.copy(
                        friendNotification = state.friendNotification.copy(
                            isLoading = false,
                            isLoadMoreLoading = false,
                            error = result.toast ?: result.message,
                        ),
                    )
                }
                AppEventBus.showSnack(result.toast ?: result.message)
            }
        }
    }
}
