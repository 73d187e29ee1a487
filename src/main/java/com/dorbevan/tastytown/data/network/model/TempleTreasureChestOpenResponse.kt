/*
 * Holds the result of opening a chest: the chest's code and name, the remaining quantity, the
 * rewards and an optional asset snapshot.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * When decoding, a missing rewards field becomes an empty list and a missing assets field becomes
 * null.
 */
@Serializable
data class TempleTreasureChestOpenResponse(
    val chestCode: String,
    val chestName: String,
    val remainingQuantity: Long,
    val rewards: List<TempleTreasureChestOpenRewardResponse> = emptyList(),
    val assets: GlobalAssetSnapshotResponse? = null,
)
