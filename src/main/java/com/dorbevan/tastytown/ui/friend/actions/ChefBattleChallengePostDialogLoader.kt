/*
 * Fetches the challenge post for one opponent restaurant and, on success, opens the challenge-post
 * dialog in the friend UI state; on failure, it shows a snackbar instead.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.friend.contract.ChefBattleChallengePostDialogState

internal class ChefBattleChallengePostDialogLoader(
    private val friendActions: FriendActions,
    private val opponentRestId: Long,
    private val opponentNameFallback: String
) {
    suspend fun load() {
        // The when covers both Ok and Err; an Err leaves the friend state untouched and shows
        // toast, or message when toast is null.
        when (val result = friendActions.friendChefBattleRepository.getChallengePost(opponentRestId)) {
            is ApiResult.Ok -> {
                // The dialog state is rebuilt from the constructor values plus result.data,
                // replacing any earlier dialog contents.
                friendActions.vm.updateFriend { state ->
                    state.copy(
                        chefBattleChallengePostDialog = ChefBattleChallengePostDialogState(
                            opponentRestId,
                            opponentNameFallback,
                            opponentNameFallback,
                            result.data
                        )
                    )
                }
            }
            is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
        }
    }
}
