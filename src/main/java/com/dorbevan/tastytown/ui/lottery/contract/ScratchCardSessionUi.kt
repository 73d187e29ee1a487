/*
 * Immutable display state for one scratch card session: its identifiers, its cells, the loading
 * and revealed flags, and the drawn prize with its rewards and message.
 */
package com.dorbevan.tastytown.ui.lottery.contract

data class ScratchCardSessionUi(
    val sessionId: String,
    val batchCode: String,
    val ticketNo: Long,
    val loading: Boolean = false,
    val cells: List<ScratchCardCellUi>,
    val revealed: Boolean = false,
    val resultType: String,
    val prizeTierCode: String,
    val prizeTierName: String,
    val prizeCode: String,
    val rewardResults: List<ScratchCardRewardResultUi>,
    val message: String,
)
