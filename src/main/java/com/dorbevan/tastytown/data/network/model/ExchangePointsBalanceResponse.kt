/*
 * Serializable record pairing an activity code with a point balance.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ExchangePointsBalanceResponse(
    val activityCode: String,
    val balance: Long,
)
