package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/** 后端兑换详情合同：详情、数量和限额来自服务端。 */
@Serializable
data class TempleExchangeDetailResponse(
    val exchangeCode: String,
    val versionNo: Int,
    val title: String,
    val subtitle: String,
    val npc: TempleExchangeNpcResponse,
    val content: String,
    val requiredSectionTitle: String,
    val rewardSectionTitle: String,
    val actionLabel: String,
    val requirements: List<TempleExchangeRequirementResponse> = emptyList(),
    val rewards: List<TempleExchangeRewardResponse> = emptyList(),
    val activityPointsRequirement: ExchangeActivityPointsRequirementResponse? = null,
    val rewardActivityPoints: ExchangeActivityPointsRewardResponse? = null,
    val activityCode: String?,
    val quantity: Int,
    val maxQuantity: Int,
    val availableQuantity: Int,
    val canExchange: Boolean,
    val unavailableReason: String,
    val quotas: List<ExchangeQuotaResponse>,
)
