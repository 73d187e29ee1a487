/*
 * Pairs a reward-claim result with a global asset snapshot in one serializable payload.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TownActivityRewardClaimResponse(
    val result: TownActivityRewardClaimResultDto,
    val assets: GlobalAssetSnapshotResponse,
)
