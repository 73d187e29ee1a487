/*
 * Sends a like back to a friend who interacted with the user, then folds the server's answer into
 * the friend screen state. returnLike reads the session revision for the access token before the
 * request and drops the result if the revision has changed by the time it returns. On success,
 * applyLike writes the returned liked flag and count into the matching interaction items and
 * friend rows and releases the restId lock. On failure, clearReturningLike only releases the lock,
 * and a snack shows the error. Both helpers build a new FriendUiState by copy, which
 * vm.updateFriend applies.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendLikeResult
import com.dorbevan.tastytown.ui.friend.contract.FriendInteractionNotificationUi
import com.dorbevan.tastytown.ui.friend.state.FriendUiState
import com.dorbevan.tastytown.ui.home.actions.showFriendLikeFeedback

internal suspend fun FriendActions.returnLike(
    sessionAccess: String,
    interaction: FriendInteractionNotificationUi,
) {
    // If no revision is known for this token, nothing is sent; otherwise a later mismatch, such as
    // 3 here and 4 after the call, discards the result.
    val sessionRevision = TokenManager.revisionForAccess(sessionAccess) ?: return
    val result = friendListRepository.likeFriend(interaction.restId)
    // 请求期间会话已变更（登出 / 切号）→ 丢弃结果。
    if (TokenManager.revisionForAccess(sessionAccess) != sessionRevision) return
    when (result) {
        is ApiResult.Ok -> {
            // 回赞成功：同步好友行与交互列表的赞状态。
            vm.updateFriend { current -> applyLike(interaction, result, current) }
            // 下发文案为空时使用默认提示，再展示奖励反馈。
            val toast = result.data.toast.ifBlank { "赞已送达，友谊升温！" }
            vm.showFriendLikeFeedback(
                toast,
                result.data.rewards,
                "回赞奖励",
            )
        }
        is ApiResult.Err -> {
            // 回赞失败 → 把"回赞中"按钮恢复回去，并提示失败信息。
            vm.updateFriend { current -> clearReturningLike(interaction, current) }
            // Only a null toast falls back to message, unlike the ifBlank default on success.
            val toast = result.toast ?: result.message
            AppEventBus.showSnack(toast)
        }
    }
}

// 回赞成功：好友列表对应行与交互列表对应项的 liked / likeCount 取回赞结果的值；
// 通知商区 returningLikeRestIds 移除这个 restId（按钮恢复）。
private fun applyLike(
    interaction: FriendInteractionNotificationUi,
    result: ApiResult.Ok<FriendLikeResult>,
    current: FriendUiState,
): FriendUiState {
    // Rows are matched by the restId in the response, while the lock is released by
    // interaction.restId.
    val data = result.data
    return current.copy(
        friendNotification = current.friendNotification.copy(
            returningLikeRestIds = current.friendNotification.returningLikeRestIds - interaction.restId,
            interactionItems = current.friendNotification.interactionItems.map { item ->
                if (item.restId == data.restId) item.copy(likedBack = data.liked, likeCount = data.likeCount) else item
            },
        ),
        friendRestaurantFriends = current.friendRestaurantFriends.copy(
            items = current.friendRestaurantFriends.items.map { friend ->
                if (friend.restId == data.restId) friend.copy(liked = data.liked, likeCount = data.likeCount) else friend
            },
        ),
    )
}

// 回赞失败：只解除 returningLikeRestIds 中的锁，不动赞数 liked 状态。
private fun clearReturningLike(
    interaction: FriendInteractionNotificationUi,
    current: FriendUiState,
): FriendUiState = current.copy(
    friendNotification = current.friendNotification.copy(
        returningLikeRestIds = current.friendNotification.returningLikeRestIds - interaction.restId,
    ),
)
