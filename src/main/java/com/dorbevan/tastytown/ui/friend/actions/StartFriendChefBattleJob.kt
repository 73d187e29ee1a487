/*
 * Starts a chef battle against a friend's restaurant through the repository. On success it applies
 * the returned asset changes to global state, stores the new battle record as the current record
 * detail, and navigates to that record's screen. Errors only show a snackbar.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.util.withAssets

internal class StartFriendChefBattleJob(
    private val owner: FriendDetailActions,
    private val targetRestId: Long,
    private val opponentNameFallback: String,
    private val useChallengePost: Boolean,
) {
    suspend fun execute() {
        when (val result = owner.friendChefBattleRepository.start(
            targetRestId,
            opponentNameFallback,
            useChallengePost,
        )) {
            is ApiResult.Ok -> {
                val operation = result.data
                val record = operation.data
                owner.vm.updateGlobal { it.withAssets(operation.assets) }
                // The record is stored before navigating below, so the detail screen opens with
                // this record already present, not loading, and with no leftover error.
                owner.vm.updateFriendChefBattleRecordDetail {
                    it.copy(
                        currentRecordId = record.recordId,
                        currentRecord = record,
                        loading = false,
                        error = null,
                    )
                }
                owner.navigateTo(Screen.FriendChefBattleRecordDetail(record.recordId))
            }
            is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
        }
    }
}
