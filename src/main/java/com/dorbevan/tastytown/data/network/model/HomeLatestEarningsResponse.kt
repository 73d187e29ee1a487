/*
 * Serializable model of a round's gold and experience income, oil cost, closed state and
 * countdown, plus an asset snapshot.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Missing JSON keys decode to zero or false, but assets has no default, so decoding fails without
 * it.
 */
@Serializable
data class HomeLatestEarningsResponse(
    val currentRoundNo: Long = 0,
    val displayRoundNo: Long = 0,
    val hasRecord: Boolean = false,
    val goldIncome: Long = 0,
    val expIncome: Long = 0,
    val oilCost: Long = 0,
    val isClosed: Boolean = false,
    val remainingSeconds: Int = 0,
    val assets: GlobalAssetSnapshotResponse,
)
