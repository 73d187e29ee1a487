/*
 * Serializable network model of a reward: an activity code, points name, icon URL and a Long
 * quantity.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ExchangeActivityPointsRewardResponse(
    val activityCode: String,
    val pointsName: String,
    val iconUrl: String,
    val quantity: Long
)
