/*
 * Sends a one-tap like-back for a batch of friend restaurant ids and merges the reply into the
 * friend UI state. The session revision is read before the request and checked again after it;
 * whichever way the request ends, the pending like markers are cleared.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.home.actions.showFriendLikeFeedback

internal suspend fun FriendActions.returnLikeAll(
    sessionAccess: String,
    friendRestIds: List<Long>,
    friendRestIdSet: Set<Long>,
) {
    // A null revision means the access token no longer maps to a session, so no request is sent.
    val sessionRevision = TokenManager.revisionForAccess(sessionAccess) ?: return
    when (val result = friendNotificationRepository.returnLikeAll(friendRestIds)) {
        is ApiResult.Ok -> {
            // Drop the result if the session changed while the request was running.
            if (TokenManager.revisionForAccess(sessionAccess) != sessionRevision) return
            // Keyed by restId, so a repeated id keeps the later item. Example: items for ids 3 and
            // 7 give two entries, and only rows with those ids change below.
            val updatedByRestId = result.data.items.associateBy { item -> item.restId }
            vm.updateFriend {
                // Interaction rows missing from the reply keep their old values, yet every id in
                // friendRestIdSet leaves returningLikeRestIds.
                it.copy(
                    friendNotification = it.friendNotification.copy(
                        interactionItems = it.friendNotification.interactionItems.map { item ->
                            updatedByRestId[item.restId] ?: item
                        },
                        returningLikeRestIds = it.friendNotification.returningLikeRestIds - friendRestIdSet,
                        returningAllLikes = false,
                    ),
                    friendRestaurantFriends = it.friendRestaurantFriends.copy(
                        items = it.friendRestaurantFriends.items.map { summary ->
                            val updated = updatedByRestId[summary.restId]
                            if (updated != null) {
                                summary.copy(
                                    liked = updated.likedBack,
                                    likeCount = updated.likeCount,
                                )
                            } else {
                                summary
                            }
                        },
                    ),
                )
            }
            // A blank server toast falls back to the fixed completion text.
            vm.showFriendLikeFeedback(
                result.data.toast.ifBlank { "已完成一键回赞" },
                result.data.rewards,
                "回赞奖励",
            )
        }
        is ApiResult.Err -> {
            // Drop the result if the session changed while the request was running.
            if (TokenManager.revisionForAccess(sessionAccess) != sessionRevision) return
            // On failure the rows stay unchanged; only the in-progress markers are cleared.
            vm.updateFriend {
                it.copy(
                    friendNotification = it.friendNotification.copy(
                        returningLikeRestIds = it.friendNotification.returningLikeRestIds - friendRestIdSet,
                        returningAllLikes = false,
                    ),
                )
            }
            // The raw error message is shown only when toast is null.
            AppEventBus.showSnack(result.toast ?: result.message)
        }
    }
}
