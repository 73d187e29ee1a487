/*
 * Sends a request to drive away a white meal from one seat and applies the reply to the home UI
 * state. On success, applyWhiteMealAway runs inside vm.updateHome and the reply's toast is shown
 * as a snackbar. On failure, the error toast is shown, or the message when the toast is null.
 */
package com.dorbevan.tastytown.ui.patrol.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.PatrolRepository
import com.dorbevan.tastytown.ui.home.HomeUiState

import kotlinx.coroutines.CoroutineScope

internal suspend fun PatrolActions.runDriveWhiteMealAway(floorNo: Int, seatNo: Int, scope: CoroutineScope) {
    when (val result = repository.driveWhiteMealAway(floorNo, seatNo)) {
        is ApiResult.Ok -> {
            val data = result.data
            // The seat is matched by the id of the seat the server returned, not by seatNo, and
            // the server's seat object replaces it whole.
            vm.updateHome { home -> applyWhiteMealAway(data, floorNo, home) }
            AppEventBus.showSnack(data.toast)
        }
        is ApiResult.Err -> {
            AppEventBus.showSnack(result.toast ?: result.message)
        }
    }
}

/**
 * Gold coins are set to the server's total, not added to. whiteMealDialog is cleared even when no
 * seat on floorNo matched.
 */
private fun applyWhiteMealAway(data: PatrolRepository.DriveWhiteMealAwayData, floorNo: Int, home: HomeUiState) = home.copy(
    globalUiState = home.globalUiState.copy(goldCoins = data.goldCoins),
    patrol = home.patrol.copy(
        floorState = home.patrol.floorState.copy(
            floors = home.patrol.floorState.floors.map { floor ->
                if (floor.floor != floorNo) floor else floor.copy(
                    seats = floor.seats.map { seat -> if (seat.id == data.seat.id) data.seat else seat }
                )
            }
        ),
        whiteMealDialog = null
    )
)
