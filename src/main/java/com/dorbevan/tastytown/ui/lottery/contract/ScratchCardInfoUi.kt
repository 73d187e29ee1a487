package com.dorbevan.tastytown.ui.lottery.contract

/**
 * 刮刮卡卡信息，含帮助说明与奖励层级。
 */
data class ScratchCardInfoUi(
    val cardCode: String,
    val configVersion: Int,
    val batchCode: String,
    val helpDescription: String,
    val prizeTiers: List<ScratchCardPrizeTierInfoUi>
)
