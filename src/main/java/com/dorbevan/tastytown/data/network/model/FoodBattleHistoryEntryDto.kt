/*
 * Serializable history entry that holds period ids, counts, a reward flag, and rank and badge
 * strings.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleHistoryEntryDto(
    val periodId: Long,
    val periodNo: Long,
    val signupTime: String? = null,
    val summaryText: String,
    val despiseCount: Int = 0,
    val brickBackCount: Int = 0,
    val hasUnclaimedReward: Boolean = false,
    val rankText: String,
    val badgeText: String,
    val badgeBackgroundColor: String,
    val badgeStrokeColor: String,
    val badgeTextColor: String
)
