/*
 * Groups reward packages, claim results and an asset snapshot.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so every key is required.
 */
@Serializable
data class TownActivityRewardListResponse(
    val items: List<TownActivityRewardPackageDto>,
    val results: List<TownActivityRewardClaimResultDto>,
    val assets: GlobalAssetSnapshotResponse,
)
