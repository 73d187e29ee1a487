package com.dorbevan.tastytown.ui.home.contract

/**
 * 首页"最新收益"浮窗状态。
 */
data class HomeLatestEarningsUi(
    val currentRoundNo: Long = 0L,
    val displayRoundNo: Long = 0L,
    val hasRecord: Boolean = false,
    val goldIncome: Long = 0L,
    val expIncome: Long = 0L,
    val oilCost: Long = 0L,
    val isClosed: Boolean = false,
    val remainingSeconds: Int = 0,
    val visible: Boolean = true
)
