/*
 * Converts a patrol page response into the patrol screen state. Counters and the occupancy
 * percentage are clamped into valid ranges, and floors are mapped into the floor state in the
 * order received. toUiState calls toUi once for each seat of each floor, which keeps seat order.
 * Seat type strings become FloorSeatType values, and any unrecognised string becomes an empty
 * seat.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.PatrolPageResponse
import com.dorbevan.tastytown.data.network.model.PatrolSeatResponse
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorInfoUi
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatType
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatUi
import com.dorbevan.tastytown.ui.home.shared.floor.state.FloorState
import com.dorbevan.tastytown.ui.patrol.state.PatrolUiState

/**
 * kpi, countdownIconUrl and isClosed pass through unchanged. remainingSec, staffCount and staffMax
 * are each raised to at least 0. Occupancy becomes a Float in 0..100, so 130 gives 100f and -5
 * gives 0f. staffCount is not compared with staffMax.
 */
fun PatrolPageResponse.toUiState(): PatrolUiState {
    // Start on the first opened floor, falling back to floor 1.
    val initialFloorNo = floors.firstOrNull { it.opened }?.floorNo ?: 1
    // Every floor is marked expanded whether or not it is opened. Locked floors are told apart by
    // opened and their unlock texts.
    return PatrolUiState(
        kpi = kpi,
        remainingSec = round.remainingSeconds.coerceAtLeast(0),
        countdownIconUrl = round.countdownIconUrl,
        staffCount = staff.staffCount.coerceAtLeast(0),
        staffMax = staff.staffMax.coerceAtLeast(0),
        occPercent = round.occupancyPercent.toFloat().coerceIn(0f, 100f),
        isClosed = isClosed,
        floorState = FloorState(
            floors = floors.map { floor ->
                FloorInfoUi(
                    floor = floor.floorNo,
                    expanded = true,
                    seats = floor.seats.map { it.toUi() },
                    opened = floor.opened,
                    unlockHint = floor.unlockHint,
                    unlockSubtitle = floor.unlockSubtitle,
                )
            },
            selectedFloor = initialFloorNo,
        ),
    )
}

/**
 * seatNo becomes the String id, and the three URLs are copied as they are.
 */
fun PatrolSeatResponse.toUi(): FloorSeatUi {
    // Matching is exact and case-sensitive, so "customer" or any new server type shows as Empty.
    // "ROACH" maps to Cockroach and "FREE_MEAL" maps to WhiteMealFriend.
    val type = when (seatType) {
        "CUSTOMER" -> FloorSeatType.Customer
        "PICKY_CUSTOMER" -> FloorSeatType.PickyCustomer
        "ROACH" -> FloorSeatType.Cockroach
        "FREE_MEAL" -> FloorSeatType.WhiteMealFriend
        "UNOPENED" -> FloorSeatType.Unopened
        else -> FloorSeatType.Empty
    }
    return FloorSeatUi(
        id = seatNo.toString(),
        type = type,
        iconUrl = iconUrl,
        avatarUrl = avatarUrl,
        avatarFrameUrl = avatarFrameUrl,
    )
}
