/*
 * Carries one food battle match round's detail decoded from JSON: players, result texts, side,
 * winner, compares and rewards.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Properties without defaults must be present in the JSON or decoding fails; an absent currentSide
 * becomes "LEFT", winnerRestId null and both lists empty.
 */
@Serializable
data class FoodBattleMatchDetailDto(
    val resultText: String,
    val revivalNoticeText: String,
    val matchId: Long,
    val roundNo: Int,
    val leftPlayerName: String,
    val rightPlayerName: String,
    val currentSide: String = "LEFT",
    val winnerRestId: Long? = null,
    val result: String,
    val compares: List<FoodBattlePositionCompareDto> = emptyList(),
    val lootItems: List<FoodBattleRewardItemDto> = emptyList()
)
