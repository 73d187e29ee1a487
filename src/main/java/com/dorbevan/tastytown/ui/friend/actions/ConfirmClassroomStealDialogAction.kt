/*
 * Requests a classroom steal from another restaurant and applies the result to shared view-model
 * state, ignoring it if the session revision changed. Both outcomes refresh that friend's
 * classroom and close its steal dialog.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

internal suspend fun FriendDetailActions.confirmClassroomStealDialogAction(sessionAccess: String, targetRestId: Long, courseId: Long) {
    // Without a revision for this access token, nothing is requested.
    val sessionRevision = TokenManager.revisionForAccess(sessionAccess) ?: return
    val r = playerRestaurantRepository.stealClassroom(targetRestId, courseId)
    // Drop the result if the session changed while the request was running
    if (TokenManager.revisionForAccess(sessionAccess) != sessionRevision) return
    when (r) {
        is ApiResult.Ok -> {
            vm.updateGlobal {
                // Clamps energy into Int range, so -5 becomes 0.
                val nextEnergy = r.data.energy.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
                it.copy(stamina = nextEnergy)
            }
            vm.showClassroomStealResult(this, r.data.success, r.data.message)
            refreshFriendClassroom(targetRestId)
            vm.updateFriendDetail {
                // The dialog is cleared only if the detail still shows targetRestId, so another
                // friend opened meanwhile keeps its state.
                if (it.identity.restId == targetRestId) it.copy(classroomStealDialog = null) else it
            }
        }
        is ApiResult.Err -> {
            // The toast text is shown when present, otherwise the message.
            AppEventBus.showSnack(r.toast ?: r.message)
            refreshFriendClassroom(targetRestId)
            vm.updateFriendDetail { if (it.identity.restId == targetRestId) it.copy(classroomStealDialog = null) else it }
        }
    }
}
