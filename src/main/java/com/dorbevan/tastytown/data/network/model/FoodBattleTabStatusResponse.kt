/*
 * Serializable tab status with flags for an unclaimed last-result reward and pending history
 * brick-backs, their count, and a next refresh time kept as unparsed text.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleTabStatusResponse(
    val lastResultHasUnclaimedReward: Boolean,
    val historyHasPendingBrickBack: Boolean,
    val historyPendingBrickBackCount: Int,
    val nextRefreshTime: String,
)
