/*
 * Holds a serializable snapshot of staff, seat and floor counts, three status strings and a list
 * of reasons affecting revenue.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding JSON that omits a field still succeeds.
 */
@Serializable
data class StaffOverviewResponse(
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
