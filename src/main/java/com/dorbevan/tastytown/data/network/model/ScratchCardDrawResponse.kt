/*
 * Holds one scratch-card draw outcome as a kotlinx.serialization data class: card, batch and
 * ticket identity, prize tier and prize, remaining count, per-cell and reward results, a message
 * and optional asset snapshot.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only assets has a default, so decoding succeeds when it is absent, while every other property
 * must be present or kotlinx.serialization fails with a missing-field error.
 */
@Serializable
data class ScratchCardDrawResponse(
    val cardCode: String,
    val configVersion: Int,
    val batchStatus: String,
    val batchCode: String,
    val ticketNo: Long,
    val resultType: String,
    val prizeTierCode: String,
    val prizeTierName: String,
    val prizeCode: String,
    val remainingCount: Long,
    val cells: List<ScratchCardCellResultResponse>,
    val rewardResults: List<ScratchCardRewardResultResponse>,
    val message: String,
    val assets: GlobalAssetSnapshotResponse? = null,
)
