/*
 * Loads the challenge post for an opponent restaurant and, when the load succeeds, opens the
 * challenge-post dialog on the neighbor detail with it; any other result is shown as a snackbar
 * and leaves state unchanged.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.friend.contract.ChefBattleChallengePostDialogState

@Suppress("FunctionName")
internal suspend fun NeighborDetailActions.openChefBattleChallengePostDialog(
    opponentRestId: Long,
    opponentNameFallback: String,
) {
    val result = friendChefBattleRepository.getChallengePost(opponentRestId)
    if (result is com.dorbevan.tastytown.data.network.model.common.ApiResult.Ok) {
        vm.updateNeighborDetail {
            it.copy(
                chefBattleChallengePostDialog = ChefBattleChallengePostDialogState(
                    opponentRestId = opponentRestId,
                    opponentName = opponentNameFallback,
                    opponentNameFallback = opponentNameFallback,
                    challengePost = result.data,
                ),
            )
        }
        return
    }

    // Any non-Ok result is treated as Err; its toast text is used when non-null, otherwise its
    // message.
    val error = (result as ApiResult.Err).toast ?: result.message
    AppEventBus.showSnack(error)
}
