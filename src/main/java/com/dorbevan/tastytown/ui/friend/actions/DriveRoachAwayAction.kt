/*
 * Asks the repository to drive a roach away from one seat in a friend's restaurant, then folds the
 * reply into the shared home state held by the view model. On success the assets and the returned
 * seat are applied and cleanup feedback is shown. On failure a snack shows the toast, or the
 * message if there is no toast.
 */
package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.home.actions.showCockroachCleanupFeedback
import com.dorbevan.tastytown.ui.home.util.withAssets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal class DriveRoachAwayAction(
    private val actions: FriendDetailActions,
    private val targetRestId: Long,
    private val floorNo: Int,
    private val seatNo: Int,
) {
    suspend fun run(scope: CoroutineScope) {
        val result = actions.friendDetailRepository.driveRoachAway(targetRestId, floorNo, seatNo)
        // Throws if the scope was cancelled while the request ran, so no state update or feedback
        // follows.
        scope.ensureActive()
        when (result) {
            is ApiResult.Ok -> {
                val data = result.data.data
                val assets = result.data.assets
                actions.vm.updateHome { home ->
                    // Assets are always applied; the seat only if the same restaurant is still shown.
                    val friendDetail = if (home.friendDetail.targetRestId != targetRestId) {
                        home.friendDetail
                    } else {
                        // The single returned seat is wrapped in a list for replaceSeats.
                        home.friendDetail.copy(
                            floorState = home.friendDetail.floorState.copy(
                                floors = actions.replaceSeats(home.friendDetail.floorState.floors, listOf(data.seat)),
                            ),
                        )
                    }
                    home.copy(
                        globalUiState = home.globalUiState.withAssets(assets),
                        friendDetail = friendDetail,
                    )
                }
                // Runs after updateHome, using the reply's toast and rewards.
                actions.vm.showCockroachCleanupFeedback(data.toast, data.rewards)
            }
            is ApiResult.Err -> AppEventBus.showSnack(result.toast ?: result.message)
        }
    }
}
