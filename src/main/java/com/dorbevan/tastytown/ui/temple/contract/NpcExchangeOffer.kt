/*
 * Immutable value holder for one NPC exchange offer, grouping display text, required and reward
 * item lists, optional activity point terms, and quantity limits.
 */
package com.dorbevan.tastytown.ui.temple.contract

/**
 * No field has a default, so callers pass every value; only the two activity point fields and
 * activityCode accept null.
 */
data class NpcExchangeOffer(
    val exchangeCode: String,
    val versionNo: Int,
    val title: String,
    val subtitle: String,
    val npcName: String,
    val npcIconUrl: String,
    val content: String,
    val requiredSectionTitle: String,
    val rewardSectionTitle: String,
    val requirements: List<ExchangeNeedItem>,
    val rewards: List<ExchangeRewardItem>,
    val actionLabel: String,
    val activityPointsRequirement: ExchangeActivityPointsRequirement?,
    val rewardActivityPoints: ExchangeActivityPointsReward?,
    val activityCode: String?,
    val quantity: Int,
    val maxQuantity: Int,
    val availableQuantity: Int,
    val canExchange: Boolean,
    val unavailableReason: String,
    val quotas: List<ExchangeQuota>,
)
