/*
 * Reply with toast, seats and optional assets, all defaulted; rewards has no default, so decoding
 * needs it present.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PatrolVipCleanCockroachesResponse(
    val toast: String = "",
    val seats: List<PatrolSeatResponse> = emptyList(),
    val rewards: List<CockroachCleanupRewardResponse>,
    val assets: GlobalAssetSnapshotResponse? = null,
)
