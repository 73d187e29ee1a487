/*
 * Sends a like for a friend's restaurant and merges the returned like state into the home UI
 * state. The session revision is read before and after the request, so a reply that arrives after
 * the session changed is dropped. On success the open friend detail and the matching friend-list
 * entry are patched and reward feedback is shown; on failure a snackbar is shown.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.home.actions.showFriendLikeFeedback

suspend fun FriendDetailActions.likeFriend(sessionAccess: String, friendRestId: Long) {
    // Returns before any request is sent when the access token has no revision.
    val sessionRevision = TokenManager.revisionForAccess(sessionAccess) ?: return
    val result = friendListRepository.likeFriend(friendRestId)
    // Ignore the outcome if the session changed while the request was running.
    if (TokenManager.revisionForAccess(sessionAccess) != sessionRevision) return
    when (result) {
        is ApiResult.Ok -> {
            val like = result.data
            // The detail is patched only when it still shows friendRestId, since another friend
            // may have been opened while the request ran.
            vm.updateHome { home ->
                home.copy(
                    friendDetail = if (home.friendDetail.identity.restId == friendRestId) {
                        home.friendDetail.copy(
                            identity = home.friendDetail.identity.copy(
                                liked = like.liked,
                                likeCount = like.likeCount,
                            ),
                        )
                    } else {
                        home.friendDetail
                    },
                    friend = home.friend.copy(
                        friendRestaurantFriends = home.friend.friendRestaurantFriends.copy(
                            items = home.friend.friendRestaurantFriends.items.map { f ->
                                if (f.restId == like.restId) {
                                    // List entries are matched on the restId from the reply, not
                                    // on the friendRestId argument.
                                    f.copy(liked = like.liked, likeCount = like.likeCount)
                                } else {
                                    f
                                }
                            },
                        ),
                    ),
                )
            }
            vm.showFriendLikeFeedback(
                like.toast.ifBlank { "赞已送达，友谊升温！" },
                like.rewards,
                "点赞奖励",
            )
        }

        is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
    }
}
