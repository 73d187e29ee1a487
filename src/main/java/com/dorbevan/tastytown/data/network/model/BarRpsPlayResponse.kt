/*
 * Holds one play's decoded result: both choices, outcome, streak counters, ticket count, reward
 * text and rewards, plus an optional asset snapshot.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Keys for rewards and assets may be missing and decode as empty or null; any other missing key
 * makes decoding fail.
 */
@Serializable
data class BarRpsPlayResponse(
    val playerChoice: String,
    val systemChoice: String,
    val resultType: String,
    val wenjieLine: String,
    val streakAfter: Int,
    val maxWinStreak: Int,
    val streakRemainingSeconds: Long,
    val ticketCount: Long,
    val rewardText: String,
    val rewards: List<BarRpsRewardResponse> = emptyList(),
    val assets: GlobalAssetSnapshotResponse? = null
)
