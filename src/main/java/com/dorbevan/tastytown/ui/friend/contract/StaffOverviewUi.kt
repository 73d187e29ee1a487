/*
 * Immutable snapshot of staff, seat and revenue figures for display.
 */
package com.dorbevan.tastytown.ui.friend.contract

/**
 * Defaults: caps of 1 staff and 2 seats, one floor, every status "OK".
 */
data class StaffOverviewUi(
    val staffValid: Int = 0,
    val staffCap: Int = 1,
    val friendCount: Int = 0,
    val marketCount: Int = 0,
    val seatsCanServe: Int = 0,
    val seatsCap: Int = 2,
    val floorCount: Int = 1,
    val revenueStatus: String = "OK",
    val staffStatus: String = "OK",
    val seatsStatus: String = "OK",
    val revenueImpactReasons: List<String> = emptyList()
)
