/*
 * Describes one growth reward that opens at a required level, with its listed items and its claim
 * state.
 */
package com.dorbevan.tastytown.ui.association.contract

data class AssociationGrowthReward(
    val requiredLevel: Int,
    val rewardCode: String,
    val rewardName: String,
    val rewardDesc: String,
    val iconUrl: String,
    val items: List<AssociationRewardItem>,
    val state: RewardClaimState
)
