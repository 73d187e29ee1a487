/*
 * Holds one association page's decoded data: the secretary's greeting and icon, the lottery
 * entry's text, the nested star-apply, oil-expansion, growth-reward and gift-redeem sections, and
 * star, level, coin and oil-capacity counts.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so kotlinx.serialization treats every key as required and fails
 * decoding when any is absent.
 */
@Serializable
data class AssociationPageResponse(
    val secretaryName: String,
    val secretarySpeech: String,
    val secretaryIconUrl: String,
    val lotteryIconUrl: String,
    val lotteryTitle: String,
    val lotterySubtitle: String,
    val starApply: AssociationStarApplyEntryResponse,
    val oilExpansion: AssociationOilExpansionEntryResponse,
    val dailyGiftEntryTitle: String,
    val dailyGiftBadge: String,
    val growthRewards: AssociationGrowthRewardsResponse,
    val giftRedeem: AssociationGiftRedeemResponse,
    val restStar: Int,
    val restLevel: Int,
    val goldCoins: Long,
    val oilCapacityMl: Int
)
