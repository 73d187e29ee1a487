package com.dorbevan.tastytown.ui.bar.state

/**
 * 酒馆飞镖奖励展示所需字段。
 */
data class BarDartsRewardUi(
    private val itemCode: String,
    val rewardType: String,
    val name: String,
    val quantity: Long,
    val imageUrl: String,
    val discarded: Boolean,
    val discardReason: String
)
