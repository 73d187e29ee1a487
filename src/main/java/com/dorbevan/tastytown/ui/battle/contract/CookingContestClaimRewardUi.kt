/*
 * Display state for claiming a cooking contest reward; the defaults describe having none: rewardId
 * 0, status NONE and claiming disabled.
 */
package com.dorbevan.tastytown.ui.battle.contract

data class CookingContestClaimRewardUi(
    val rewardId: Long = 0L,
    val rewardText: String = "暂无参赛奖励",
    val rewardStatus: String = "NONE",
    val claimButtonText: String = "暂无奖励",
    val claimEnabled: Boolean = false,
    val hintText: String = "报名参赛后，赛绩与奖励将在结果公布后展示"
)
