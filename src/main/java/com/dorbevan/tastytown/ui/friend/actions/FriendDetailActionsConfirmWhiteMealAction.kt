/*
 * Starts or ends a white meal at a restaurant seat from the friend detail screen and folds the
 * server's answer into the home UI state. The session revision is read before and after the
 * request, so a reply for a session that has since changed is dropped. On success, a start that
 * reports a conflict only opens the conflict dialog; any other success replaces the seat, clears
 * the meal dialog, updates stamina and shows a snack. Errors show only a snack.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.FriendDetailWhiteMealActionData
import com.dorbevan.tastytown.ui.home.HomeUiState

internal suspend fun FriendDetailActions.confirmWhiteMealAction(
    sessionAccess: String,
    ending: Boolean,
    targetRestId: Long,
    restaurantName: String,
) {
    // With no revision for this access, no request is sent.
    val revision = TokenManager.revisionForAccess(sessionAccess) ?: return
    val res = if (!ending) {
        friendDetailRepository.startWhiteMeal(targetRestId, restaurantName)
    } else {
        friendDetailRepository.endWhiteMeal(targetRestId, restaurantName)
    }
    // Drop the result if the session changed while the request was running.
    if (TokenManager.revisionForAccess(sessionAccess) != revision) return
    when (res) {
        is ApiResult.Ok -> {
            val data = res.data
            
            // Conflicts are checked only when starting; a conflict returned on ending is ignored
            // and the seat is still replaced.
            if (!ending && data.conflict != null) {
                vm.updateHome { it.withConflict(data) }
                return
            }
            
            vm.updateHome { home ->
                val newFloors = replaceSeats(home.friendDetail.floorState.floors, listOf(data.seat))
                val nextFriendState = home.friendDetail.copy(
                    floorState = home.friendDetail.floorState.copy(floors = newFloors),
                    whiteMeal = data.whiteMeal,
                    whiteMealDialog = null
                )
                home.copy(
                    globalUiState = home.globalUiState.copy(
                        stamina = data.energy.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
                        staminaMax = data.energyLimit.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
                    ),
                    friendDetail = nextFriendState
                )
            }
            // A blank server toast falls back to fixed text chosen by the direction of the action.
            AppEventBus.showSnack(data.toast.ifBlank { if (ending) "已结束吃饭" else "已坐下吃饭" })
        }

        is ApiResult.Err -> {
            // The error's toast is preferred, and its message is used when the toast is null.
            AppEventBus.showSnack(res.toast ?: res.message)
        }
    }
}

/**
 * Floors and the meal dialog are left as they were, so the seat is not changed while the conflict
 * is shown.
 */
private fun HomeUiState.withConflict(data: FriendDetailWhiteMealActionData): HomeUiState {
    val nextFriendState = this.friendDetail.copy(
        whiteMeal = data.whiteMeal,
        whiteMealConflictDialog = data.conflict
    )
    return this.copy(
        globalUiState = this.globalUiState.copy(
            stamina = data.energy.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
            staminaMax = data.energyLimit.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
        ),
        friendDetail = nextFriendState
    )
}
