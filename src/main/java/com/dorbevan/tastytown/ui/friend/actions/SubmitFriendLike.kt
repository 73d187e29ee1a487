/*
 * Sends a like for one friend restaurant and acts on the reply only if the session revision has
 * not changed while the request ran. On success it writes the server's liked flag and count into
 * both the friend tab list and the neighbor list in one state update, then shows feedback with any
 * rewards. On failure it only shows a snackbar.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.home.actions.showFriendLikeFeedback

internal suspend fun FriendActions.submitFriendLike(
    sessionAccess: String,
    friendRestId: Long,
) {
    // 网络请求前捕获会话版本；取不到时不发起点赞。
    val sessionRevision = TokenManager.revisionForAccess(sessionAccess) ?: return
    val result = friendListRepository.likeFriend(friendRestId)
    // 请求期间已切换会话时丢弃本次结果，旧会话的反馈不应出现在新会话中。
    if (TokenManager.revisionForAccess(sessionAccess) != sessionRevision) return
    when (result) {
        is ApiResult.Ok -> {
            // 直接更新好友店点赞状态，并同步邻居列表同一店铺的点赞显示
            vm.updateFriend { state ->
                val updatedFriendTab = state.friendRestaurantFriends.copy(
                    items = state.friendRestaurantFriends.items.map { friend ->
                        if (friend.restId == result.data.restId) {
                            // Entries are matched by the restId in the response, not the
                            // friendRestId passed in, and entries with other ids are kept
                            // unchanged.
                            friend.copy(liked = result.data.liked, likeCount = result.data.likeCount)
                        } else friend
                    },
                )
                // Both lists are rebuilt in the same updateFriend call, so their counts for the
                // same restaurant change together.
                val updatedNeighborList = state.neighborList.copy(
                    items = state.neighborList.items.map { summary ->
                        if (summary.restId == result.data.restId) {
                            summary.copy(liked = result.data.liked, likeCount = result.data.likeCount)
                        } else summary
                    },
                )
                state.copy(
                    friendRestaurantFriends = updatedFriendTab,
                    neighborList = updatedNeighborList,
                )
            }
            // An empty or whitespace-only server toast falls back to the fixed text.
            val toastText = result.data.toast.ifBlank { "赞已送达，友谊升温！" }

            // 服务端已确认点赞，展示点赞提示与奖励。
            vm.showFriendLikeFeedback(toastText, result.data.rewards, "点赞奖励")
        }
        is ApiResult.Err -> {
            // 优先展示服务端返回的 toast；缺失时使用接口 message。
            AppEventBus.showSnack(result.toast ?: result.message)
        }
    }
}
