package com.dorbevan.tastytown.ui.battle.contract

/** 助战奖励 */
data class FriendChefBattleRewardUi(
    val name: String,
    val amount: Int,
    val imageUrl: String,
    val rewardCode: String,
)
