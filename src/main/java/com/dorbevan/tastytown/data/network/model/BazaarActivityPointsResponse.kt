/*
 * Carries one activity's points balance, phase, pause state and redeem window as decoded from a
 * network response.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so under default Json settings every key must be present, and only
 * pauseReason may be null.
 */
@Serializable
data class BazaarActivityPointsResponse(
    val activityCode: String,
    val activityName: String,
    val pointsName: String,
    val iconUrl: String,
    val balance: Long,
    val phase: String,
    val phaseLabel: String,
    val paused: Boolean,
    val pauseReason: String?,
    val redeemEndTime: String,
    val allowRedeem: Boolean
)
