/*
 * Holds one darts page's state: what the page shows, the current game's round, scores, timer and
 * result, today's points and rank, a trophy, and the final rewards.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * On decoding, fields without defaults must be present or decoding fails; the defaulted fields may
 * be missing, so lists become empty, nullables become null, and todayRank becomes "—".
 */
@Serializable
data class BarDartsPageResponse(
    val pageTitle: String,
    val consumeGoodsName: String,
    val headerImageUrl: String,
    val consumeGoodsImageUrl: String,
    val consumeGoodsCount: Int,
    val ticketCount: Long,
    val gameNo: String? = null,
    val gameStatus: String,
    val roundNo: Int,
    val pendingNpcAimArea: String? = null,
    val completedRounds: List<BarDartsCompletedRoundResponse> = emptyList(),
    val playerTotalScore: Int,
    val npcTotalScore: Int,
    val remainingSeconds: Long,
    val resultType: String? = null,
    val finishType: String? = null,
    val todayPoints: Long,
    val todayRank: String = "—",
    val dartsTrophy: BarDartsTrophyResponse? = null,
    val dartsTrophyImageUrl: String,
    val wenjieLine: String,
    val settlementText: String,
    val finalRewards: List<BarDartsRewardResponse> = emptyList(),
    val assets: GlobalAssetSnapshotResponse? = null,
)
