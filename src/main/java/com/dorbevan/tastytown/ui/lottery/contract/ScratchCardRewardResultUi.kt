package com.dorbevan.tastytown.ui.lottery.contract

/** 刮卡奖励结果展示模型。 */
data class ScratchCardRewardResultUi(
    val type: String,
    val goodsCode: String,
    val resourceCode: String,
    val name: String,
    val iconUrl: String,
    val expectedQuantity: Long,
    val grantedQuantity: Long,
    val discardedQuantity: Long
)
