package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 劳务交易市场 / 打工申请状态。
 *
 * 默认值代表：员工尚未申请、可以提交。
 */
@Serializable
data class StaffWorkMarketResponse(
    val status: String = "NOT_SUBMITTED",
    val statusText: String = "可提交",
    val canSubmit: Boolean = true,
    val canSelectTier: Boolean = true,
    val submitButtonText: String = "提交打工申请",
    val submitRewardHint: String? = null,
    val broadcastActive: Boolean = false,
    val canBroadcast: Boolean = false,
    val broadcastAt: String? = null,
    val broadcastExpireAt: String? = null,
    val broadcastButtonText: String = "需先挂牌",
    val usedToday: Boolean = false,
    val applicationSubmitted: Boolean = false,
    val selectedTierCode: String = "",
    val submittedAt: String? = null,
    val listedExpireAt: String? = null,
    val nextSubmitAvailableAt: String? = null,
    val nextWorkTimeText: String? = null,
    val todayIncomeCoins: Int = 0,
    val todayIncomeOrders: Int = 0,
    val todayIncomeDetails: List<StaffWorkIncomeDetailResponse> = emptyList(),
    val employerBonus: StaffWorkEmployerBonusResponse = StaffWorkEmployerBonusResponse()
)
