/*
 * Result of a performed exchange: consumed and rewarded items, updated assets, quotas and an
 * optional points balance.
 */
package com.dorbevan.tastytown.ui.temple.contract

data class ExchangeExecuteResult(
    val exchangeCode: String,
    val message: String,
    val recordId: Long,
    val activityCode: String?,
    val quantity: Int,
    val consumedItems: List<ExchangeItemFact>,
    val rewardItems: List<ExchangeItemFact>,
    val assets: List<ExchangeAsset>,
    val activityPoints: ExchangePointsBalance?,
    val quotas: List<ExchangeQuota>
)
