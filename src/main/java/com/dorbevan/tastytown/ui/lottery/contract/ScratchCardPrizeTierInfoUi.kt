package com.dorbevan.tastytown.ui.lottery.contract

/** 刮刮卡单个奖励层级展示数据。 */
data class ScratchCardPrizeTierInfoUi(
    val tierCode: String,
    val tierName: String,
    val initialProbabilityText: String,
    val rewardText: String
)
