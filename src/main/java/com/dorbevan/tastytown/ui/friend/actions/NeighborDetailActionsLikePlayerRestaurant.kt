/*
 * Sends a like for one restaurant and copies the server's answer into screen state. The session
 * revision is read before and after the request, so a reply that arrives after the session changed
 * is dropped. On success the returned liked flag and count go into the neighbor detail and both
 * friend lists, then reward feedback is shown; on failure a snack shows the error.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.home.actions.showFriendLikeFeedback

internal suspend fun NeighborDetailActions.likePlayerRestaurant(sessionAccess: String, targetRestId: Long) {
    // A null revision means the access token no longer maps to a session, so no request is sent.
    val sessionRevision = TokenManager.revisionForAccess(sessionAccess) ?: return
    val result = friendListRepository.likeFriend(targetRestId)
    // Drop the result if the session changed while the request was running.
    if (TokenManager.revisionForAccess(sessionAccess) != sessionRevision) return
    when (result) {
        is ApiResult.Ok -> {
            val data = result.data
            // The detail is patched only while it still shows targetRestId; a detail for any other
            // neighbor is returned unchanged.
            vm.updateNeighborDetail { detail ->
                if (detail.neighborId == targetRestId) {
                    detail.copy(
                        identity = detail.identity.copy(
                            liked = data.liked,
                            likeCount = data.likeCount,
                        ),
                    )
                } else {
                    detail
                }
            }
            // Entries are matched by restId in both lists, so the same restaurant shows the same
            // count wherever it appears; lists without it stay as they were.
            vm.updateFriend { home ->
                home.copy(
                    friendRestaurantFriends = home.friendRestaurantFriends.copy(
                        items = home.friendRestaurantFriends.items.map { friend ->
                            if (friend.restId == targetRestId) {
                                friend.copy(liked = data.liked, likeCount = data.likeCount)
                            } else {
                                friend
                            }
                        },
                    ),
                    neighborList = home.neighborList.copy(
                        items = home.neighborList.items.map { friend ->
                            if (friend.restId == targetRestId) {
                                friend.copy(liked = data.liked, likeCount = data.likeCount)
                            } else {
                                friend
                            }
                        },
                    ),
                )
            }
            // A blank server toast falls back to a fixed message.
            vm.showFriendLikeFeedback(
                toast = data.toast.ifBlank { "赞已送达，友谊升温！" },
                rewards = data.rewards,
                title = "点赞奖励",
            )
        }
        is ApiResult.Err -> {
            val error = result
            // The server's toast is preferred; the plain error message is used only when it is
            // null.
            AppEventBus.showSnack(error.toast ?: error.message)
        }
    }
}
