/*
 * Unblacklists a user through the repository and applies the outcome to the blacklist dialog
 * state. On success it stores the server's counts and a tip, reloads the blacklist from its first
 * page, notifies friend actions, and refreshes the neighbor detail when it shows the same user.
 * Either way the user leaves removingUserIds and blacklistRemoveJob is cleared.
 */
package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult

private suspend fun SettingsActions.submitUnblacklist(targetRestId: Long, userId: Long) {
    when (val result = userRepo.removeBlacklist(targetRestId)) {
        is ApiResult.Ok ->
            vm.updateSettings {
                // A dialog closed meanwhile leaves the state unchanged.
                val dialog = it.blacklistDialog ?: return@updateSettings it
                it.copy(
                    blacklistDialog = dialog.copy(
                        removingUserIds = dialog.removingUserIds - userId,
                        totalCount = result.data.totalCount,
                        maxCount = result.data.maxCount,
                        pendingTipMessage = if (result.data.removed) "已解除拉黑" else "已不在黑名单中",
                    )
                )
            }.also {
                loadBlacklistPage(reset = true)
                vm.friendActions.onRelationshipChanged()
                val detail = vm.homeUiState.value.neighborDetail
                // Requires a positive neighborId as well as a matching user.
                if (detail.identity.userId == userId && detail.neighborId > 0L) {
                    vm.neighborDetailActions.refreshRelationship(detail.neighborId)
                }
            }
        is ApiResult.Err ->
            vm.updateSettings {
                val dialog = it.blacklistDialog ?: return@updateSettings it
                it.copy(
                    blacklistDialog = dialog.copy(
                        removingUserIds = dialog.removingUserIds - userId,
                        pendingTipMessage = result.toast ?: result.message,
                    )
                )
            }
    }.also { blacklistRemoveJob = null }
}
