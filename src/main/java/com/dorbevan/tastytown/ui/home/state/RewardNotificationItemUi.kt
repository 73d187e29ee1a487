package com.dorbevan.tastytown.ui.home.state

/** 奖励通知里的单个道具。 */
data class RewardNotificationItemUi(
    val goodsCode: String = "",
    val goodsName: String = "",
    val iconUrl: String = "",
    val quantity: Long = 0L,
    val quantityText: String = "",
    val discarded: Boolean = false
)
