/*
 * Reply payload with a toast, the seat, a reward list and optional assets; assets stays null when
 * the reply omits it.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FriendDetailDriveRoachAwayResponse(
    val toast: String = "",
    val seat: FriendDetailSeatResponse = FriendDetailSeatResponse(),
    val rewards: List<CockroachCleanupRewardResponse> = emptyList(),
    val assets: GlobalAssetSnapshotResponse? = null,
)
