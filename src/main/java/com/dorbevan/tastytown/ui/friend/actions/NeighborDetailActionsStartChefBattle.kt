/*
 * Starts a chef battle against a target restaurant, optionally with the challenge post. On success
 * it applies the returned assets to global state, fills the battle record detail state with the
 * returned record, closes the challenge-post dialog and only then navigates to that record's
 * screen. Failures only show a snackbar.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.battle.contract.FriendChefBattleRecordDetailUi
import com.dorbevan.tastytown.ui.battle.state.FriendChefBattleRecordDetailUiState
import com.dorbevan.tastytown.ui.home.util.withAssets

@Suppress("FunctionName")
internal suspend fun NeighborDetailActions.startChefBattle(targetRestId: Long, opponentNameFallback: String, useChallengePost: Boolean) {
    val result = friendChefBattleRepository.start(targetRestId, opponentNameFallback, useChallengePost)
    if (result is com.dorbevan.tastytown.data.network.model.common.ApiResult.Ok) {
        val execution = result.data
        vm.updateGlobal { state -> state.withAssets(execution.assets) }
        val detail = execution.data
        vm.updateFriendChefBattleRecordDetail {
            // Builds a fresh state from the returned record and ignores any earlier detail state.
            FriendChefBattleRecordDetailUiState(
                detail.recordId,
                detail,
                false,
                null,
            )
        }
        // Clears the dialog so it is no longer open on the neighbor detail.
        vm.updateNeighborDetail { it.copy(chefBattleChallengePostDialog = null) }
        navigateTo(Screen.FriendChefBattleRecordDetail(detail.recordId))
        return
    }

    // Non-Ok results are read as Err, and the toast text is preferred over the message.
    val error = (result as ApiResult.Err).toast ?: result.message
    AppEventBus.showSnack(error)
}
