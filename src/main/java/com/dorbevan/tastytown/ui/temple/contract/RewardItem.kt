package com.dorbevan.tastytown.ui.temple.contract

/**
 * 奖励展示数据类，包含奖励名称、图标以及数量。
 */
data class RewardItem(
    val name: String,
    val amount: Int,
    val rewardCode: String,
    val rewardType: String,
    val iconUrl: String
)
