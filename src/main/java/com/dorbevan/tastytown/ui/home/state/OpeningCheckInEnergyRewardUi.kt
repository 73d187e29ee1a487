package com.dorbevan.tastytown.ui.home.state

/**
 * 服务端开张签到能量奖励结算投影。
 */
data class OpeningCheckInEnergyRewardUi(
    val businessDate: String,
    val status: String,
    val energySpent: Long,
    val earnedCards: Long,
    val maxCards: Long,
    val goodsCode: String,
    val goodsName: String,
    val iconUrl: String,
    val deliveryDeadline: String,
    val grantedCards: Long,
    val convertedCards: Long,
    val convertedGold: Long,
    val settledTime: String?,
)
