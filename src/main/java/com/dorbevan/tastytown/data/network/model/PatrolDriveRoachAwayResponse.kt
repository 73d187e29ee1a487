/*
 * Decoded response with toast text, seat state, rewards and an optional asset snapshot.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PatrolDriveRoachAwayResponse(
    val toast: String = "",
    val seat: PatrolSeatResponse = PatrolSeatResponse(),
    val rewards: List<CockroachCleanupRewardResponse>,
    val assets: GlobalAssetSnapshotResponse? = null
)
