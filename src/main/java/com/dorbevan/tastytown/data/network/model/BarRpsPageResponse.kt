/*
 * Holds the data for a BarRps page as decoded with kotlinx.serialization: title and rule texts,
 * image URLs, ticket and win-streak counters, and the available choices.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only choices has a default (an empty list), so a payload may omit it; any other missing property
 * makes decoding fail.
 */
@Serializable
data class BarRpsPageResponse(
    val pageTitle: String,
    val ruleLine: String,
    val roundStartLine: String,
    val rewardRuleHint: String,
    val consumeGoodsName: String,
    val headerImageUrl: String,
    val consumeGoodsImageUrl: String,
    val readyLeftImageUrl: String,
    val readyRightImageUrl: String,
    val ticketCount: Long,
    val currentWinStreak: Int,
    val maxWinStreak: Int,
    val streakRemainingSeconds: Long,
    val choices: List<BarRpsChoiceResponse> = emptyList(),
)
