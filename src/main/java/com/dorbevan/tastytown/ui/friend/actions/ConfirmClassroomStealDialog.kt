/*
 * Confirms a classroom steal against a neighbor restaurant. It calls the repository and discards
 * the outcome if the session's token revision changed meanwhile. Either outcome refreshes the
 * neighbor's classroom and closes the steal dialog, and success also updates stamina and shows the
 * result.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult

internal suspend fun NeighborDetailActions.confirmClassroomSteal(sessionAccess: String, targetRestId: Long, courseId: Long) {
    // Without a revision for this access token, no steal request is sent at all.
    val sessionRevision = TokenManager.revisionForAccess(sessionAccess) ?: return
    val result = playerRestaurantRepository.stealClassroom(targetRestId, courseId)
    // Drop the result if the session changed while the request was running
    if (TokenManager.revisionForAccess(sessionAccess) != sessionRevision) return
    when (result) {
        is ApiResult.Ok -> {
            // Energy is a Long, and clamping it to 0..Int.MAX_VALUE keeps the Int conversion from
            // wrapping; for example, -5 becomes 0.
            vm.updateGlobal { old -> old.copy(stamina = result.data.energy.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()) }
            vm.showClassroomStealResult(this, result.data.success, result.data.message)
            refreshNeighborClassroom(targetRestId)
            // The dialog is cleared only if the detail state still belongs to the target, so
            // another neighbor opened meanwhile keeps its state.
            vm.updateNeighborDetail { current ->
                if (current.neighborId == targetRestId) {
                    current.copy(classroomStealDialog = null)
                } else {
                    current
                }
            }
        }
        is ApiResult.Err -> {
            // Shows the toast text when present, otherwise the raw error message.
            AppEventBus.showSnack(result.toast ?: result.message)
            refreshNeighborClassroom(targetRestId)
            vm.updateNeighborDetail { current ->
                if (current.neighborId == targetRestId) {
                    current.copy(classroomStealDialog = null)
                } else {
                    current
                }
            }
        }
    }
}
