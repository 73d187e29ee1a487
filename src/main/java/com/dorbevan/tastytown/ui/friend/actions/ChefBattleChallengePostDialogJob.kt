/*
 * Fetches the challenge post for an opponent restaurant and, on success, opens the challenge post
 * dialog by storing its state in the friend-detail UI state; on failure it only shows a snackbar.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.friend.contract.ChefBattleChallengePostDialogState

internal class ChefBattleChallengePostDialogJob(
    private val owner: FriendDetailActions,
    private val opponentRestId: Long,
    private val opponentNameFallback: String,
) {
    suspend fun execute() {
        when (val result = owner.friendChefBattleRepository.getChallengePost(opponentRestId)) {
            is ApiResult.Ok -> owner.vm.updateFriendDetail {
                it.copy(
                    chefBattleChallengePostDialog = ChefBattleChallengePostDialogState(
                        opponentRestId = opponentRestId,
                        opponentNameFallback = opponentNameFallback,
                        opponentName = opponentNameFallback,
                        challengePost = result.data,
                    ),
                )
            }
            is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
        }
    }
}
