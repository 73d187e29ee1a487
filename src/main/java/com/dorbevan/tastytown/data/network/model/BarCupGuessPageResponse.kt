/*
 * Holds one page of cup-guess state decoded with kotlinx.serialization: titles, image URLs,
 * counts, remaining seconds, round progress, selected and winning cup numbers, reward lists and
 * the allowed action strings.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from the input and become null or an empty list, but
 * every other property, including the nested copywriting object, must be present or decoding
 * fails.
 */
@Serializable
data class BarCupGuessPageResponse(
    val pageTitle: String,
    val consumeGoodsName: String,
    val headerImageUrl: String,
    val consumeGoodsImageUrl: String,
    val cupCorrectImageUrl: String,
    val cupWrongImageUrl: String,
    val cupPendingImageUrl: String,
    val cupShufflingImageUrl: String,
    val ticketCount: Long,
    val gameNo: String? = null,
    val gameStatus: String,
    val roundNo: Int,
    val passedRoundNo: Int,
    val cupCount: Int,
    val consumeGoodsCount: Int,
    val remainingSeconds: Long,
    val selectedCupNo: Int? = null,
    val winningCupNo: Int? = null,
    val resultType: String? = null,
    val finishType: String? = null,
    val wenjieLine: String,
    val copywriting: BarCupGuessCopywritingResponse,
    val protectedRewards: List<CupGuessRewardResponse> = emptyList(),
    val riskRewards: List<CupGuessRewardResponse> = emptyList(),
    val reclaimedRewards: List<CupGuessRewardResponse> = emptyList(),
    val finalRewards: List<CupGuessRewardResponse> = emptyList(),
    val availableActions: List<String> = emptyList(),
)
