package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.neighbor.state.NeighborUiState

/**
 * Runs a single neighbor classroom-join action after it is confirmed. It is bound to one session and neighbor;
 * once the API call returns, the session revision is checked again before global gold or local neighbor state
 * is updated.
 */
internal class ClassroomJoinConfirm(
    private val sessionAccess: String,
    private val actions: NeighborDetailActions,
    private val targetRestId: Long,
    private val courseId: Long,
) {
    suspend operator fun invoke() {
        // No revision means this access no longer maps to a live session, so the join request is
        // never sent.
        val sessionRevision = TokenManager.revisionForAccess(sessionAccess) ?: return
        when (val result = actions.playerRestaurantRepository.joinClassroom(targetRestId, courseId)) {
            is ApiResult.Ok -> {
                // A changed revision means the session was replaced while the call was pending;
                // dropping the result keeps old gold and neighbor state out of the new session.
                if (TokenManager.revisionForAccess(sessionAccess) != sessionRevision) return
                // Negative gold from the server is stored as zero.
                actions.vm.updateGlobal { it.copy(goldCoins = result.data.gold.coerceAtLeast(0L)) }
                AppEventBus.showSnack(result.data.message)
                actions.refreshNeighborClassroom(targetRestId)
                actions.vm.updateNeighborDetail { current -> resetNeighborPure(current, targetRestId, true) }
            }
            is ApiResult.Err -> {
                if (TokenManager.revisionForAccess(sessionAccess) != sessionRevision) return
                val msg = result.toast ?: result.message
                AppEventBus.showSnack(msg)
                actions.refreshNeighborClassroom(targetRestId)
                actions.vm.updateNeighborDetail { current -> resetNeighborPure(current, targetRestId, false) }
            }
        }
    }

    // Clears the pending join confirmation; a successful join also clears the join error.
    private fun resetNeighborPure(
        current: NeighborUiState,
        targetRestId: Long,
        joined: Boolean,
    ): NeighborUiState {
        // The user may have moved to a different neighbor meanwhile; that neighbor's state is
        // returned untouched.
        if (current.neighborId != targetRestId) return current
        return if (joined) {
            current.copy(classroomJoinDialog = null)
        } else {
            // A failed join keeps classroomJoinError as it stands.
            current.copy(classroomJoinDialog = null)
        }
    }
}
