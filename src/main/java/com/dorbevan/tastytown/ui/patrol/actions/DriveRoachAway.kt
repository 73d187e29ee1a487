/*
 * Sends a cockroach drive-away request for one seat, folds the server's reply into the home UI
 * state and then gives feedback. runDriveRoachAway awaits the repository call and passes the
 * success payload to applyRoachAway inside vm.updateHome, so the new state is built from whatever
 * home state updateHome supplies.
 */
package com.dorbevan.tastytown.ui.patrol.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.PatrolRepository
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.actions.showCockroachCleanupFeedback
import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot
import com.dorbevan.tastytown.ui.home.util.withAssets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

internal suspend fun PatrolActions.runDriveRoachAway(floorNo: Int, seatNo: Int, scope: CoroutineScope) {
    when (val result = repository.driveRoachAway(floorNo, seatNo)) {
        is ApiResult.Ok -> {
            // ensureActive throws if the scope was cancelled while the request ran, so neither the
            // state update nor the feedback happens after cancellation.
            scope.ensureActive()
            val data = result.data.data
            vm.updateHome { applyRoachAway(result.data.assets, floorNo, data, it) }
            vm.showCockroachCleanupFeedback(
                data.toast,
                data.rewards
            )
        }
        is ApiResult.Err -> {
            scope.ensureActive()
            AppEventBus.showSnack(result.toast ?: result.message)
        }
    }
}

/**
 * Only the seat on floor floorNo whose id equals the returned seat's id is replaced. Other floors
 * and seats keep their objects, and when nothing matches, the seats stay as they were.
 */
private fun applyRoachAway(operationAssets: GlobalAssetSnapshot, floorNo: Int, data: PatrolRepository.DriveRoachAwayData, home: HomeUiState) = home.copy(
    globalUiState = home.globalUiState.withAssets(operationAssets),
    patrol = home.patrol.copy(
        floorState = home.patrol.floorState.copy(
            floors = home.patrol.floorState.floors.map { floor ->
                if (floor.floor != floorNo) floor else floor.copy(
                    seats = floor.seats.map { seat -> if (seat.id == data.seat.id) data.seat else seat }
                )
            }
        )
    )
)
