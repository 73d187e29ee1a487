/*
 * Switches a friend's staff status using the friend's restId: a true isEmployed fires them and a
 * false one hires them. On success the returned staff tab replaces the stored one, a snackbar
 * confirms, the managing flag is cleared and the friend list reloads. On failure only the flag is
 * cleared and the error is shown.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantFriendsTabState
import com.dorbevan.tastytown.ui.friend.contract.FriendSummary

internal suspend fun FriendActions.submitFriendStaffEmploy(
    isEmployed: Boolean,
    memberSummary: FriendSummary,
    previousTab: FriendRestaurantFriendsTabState,
) {
    val result = if (isEmployed) {
        staffRepository.fire(memberSummary.restId)
    } else {
        staffRepository.hireFriend(memberSummary.restId)
    }

    when (result) {
        is ApiResult.Ok -> {
            vm.updateFriend { it.copy(staffTab = result.data) }
            val toastText = if (isEmployed) "解雇成功" else "雇佣成功"
            AppEventBus.showSnack(toastText)
            markFriendManaging(memberSummary.restId, false)
            // Reloads the page from previousTab, not the first page, so the list stays where it
            // was.
            loadFriendRestaurantFriends(previousTab.page)
        }
        is ApiResult.Err -> {
            // The flag is cleared on both branches, so a failed request also releases it.
            markFriendManaging(memberSummary.restId, false)
            AppEventBus.showSnack(result.toast ?: result.message)
        }
    }
}
