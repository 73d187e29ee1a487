/*
 * Display detail of one reward: cost, mode, status and texts, plus two goods lists, claimedItems
 * and items, of one entry type. Only subtitle may be null.
 */
package com.dorbevan.tastytown.ui.active.state

data class ActiveRewardDetailUi(
    val rewardCode: String,
    val title: String,
    val requiredPoints: Int,
    val iconUrl: String,
    val rewardMode: ActiveRewardMode,
    val status: RewardStatus,
    val description: String,
    val subtitle: String?,
    val claimMessage: String,
    val claimedItems: List<ActiveRewardDetailItemUi>,
    val items: List<ActiveRewardDetailItemUi>
)
