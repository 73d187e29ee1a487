/*
 * Carries the decoded result of executing an exchange: identifiers, message, quantity, consumed
 * and rewarded item lists, assets, quotas and an optional activity points balance.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * None of these properties declares a default value, unlike the tag in the leading response.
 */
@Serializable
data class TempleExchangeExecuteResponse(
    val exchangeCode: String,
    val message: String,
    val recordId: Long,
    val activityCode: String?,
    val quantity: Int,
    val consumedItems: List<ExchangeItemFactResponse>,
    val rewardItems: List<ExchangeItemFactResponse>,
    val assets: List<ExchangeAssetResponse>,
    val activityPoints: ExchangePointsBalanceResponse?,
    val quotas: List<ExchangeQuotaResponse>
)
