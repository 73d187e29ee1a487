package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

internal suspend fun FriendDetailActions.joinClassroomFromDialog(sessionAccess: String, targetRestId: Long, courseId: Long) {
    // No revision means this access token has no live session, so no request is sent.
    val startRev = TokenManager.revisionForAccess(sessionAccess) ?: return
    val result = playerRestaurantRepository.joinClassroom(targetRestId, courseId)
    val myRevAtEnd = TokenManager.revisionForAccess(sessionAccess)
    // Drop the result if the session changed while the request was in flight.
    if (myRevAtEnd == null || myRevAtEnd != startRev) return

    when (result) {
        is ApiResult.Ok -> {
            // Gold is clamped at zero before entering shared UI state.
            vm.updateGlobal { ui -> ui.copy(gold = result.data.gold.coerceAtLeast(0L)) }
            AppEventBus.showSnack(result.data.message)
            refreshFriendClassroom(targetRestId)
            // Close the dialog after success.
            vm.updateFriendDetail { fs ->
                if (fs.identity.restId == targetRestId) {
                    fs.copy(
                        joinActionPendingCourseId = null,
                        joinClassroomDialog = null,
                    )
                } else fs
            }
        }

        is ApiResult.Err -> {
            AppEventBus.showSnack(result.toast ?: result.message)
            // Refresh even on failure so the classroom matches the server.
            refreshFriendClassroom(targetRestId)
            // Pending state is cleared only if the detail still shows the target restaurant.
            vm.updateFriendDetail { fs ->
                if (fs.identity.restId == targetRestId) {
                    fs.copy(
                        joinActionPendingCourseId = null,
                    )
                } else fs
            }
        }
    }
}
