/*
 * Groups one draw's values: card, version and batch identity, the result and prize tier, per-cell
 * and reward result lists, a message and a global asset snapshot.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot

/**
 * Equality is structural, so two draws match only when every field, both lists and the snapshot
 * included, compare equal.
 */
data class ScratchCardDrawData(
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
    val cells: List<ScratchCardCellResultData>,
    val rewardResults: List<ScratchCardRewardResultData>,
    val message: String,
    val assets: GlobalAssetSnapshot
)
