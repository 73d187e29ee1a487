/*
 * Decodable round countdown and occupancy; defaults let absent JSON keys still decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PatrolRoundResponse(
    val remainingSeconds: Int = 0,
    val occupancyPercent: Double = 0.0,
    val countdownIconUrl: String = ""
)
