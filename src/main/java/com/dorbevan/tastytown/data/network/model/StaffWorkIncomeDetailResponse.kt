/*
 * Describes one staff wage payout record decoded from serialized data, pairing a gold amount with
 * any reward items granted.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys decode to zero, empty text or an empty list instead of
 * failing.
 */
@Serializable
data class StaffWorkIncomeDetailResponse(
    val incomeRecordId: Long = 0,
    val employerRestId: Long = 0,
    val employerNickname: String = "",
    val workNo: Long = 0,
    val wageTier: Int = 0,
    val wageTierCode: String = "",
    val wageTierLabel: String = "",
    val wageGold: Long = 0,
    val rewardItems: List<StaffWorkIncomeRewardItemResponse> = emptyList(),
    val grantedAt: String = ""
)
