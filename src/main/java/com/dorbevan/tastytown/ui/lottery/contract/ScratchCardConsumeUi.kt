/*
 * Immutable holder for a consumed scratch-card item; remainingCount is a Long, quantity an Int.
 */
package com.dorbevan.tastytown.ui.lottery.contract

data class ScratchCardConsumeUi(
    val goodsCode: String,
    val goodsName: String,
    val quantity: Int,
    val remainingCount: Long,
    val iconUrl: String,
)
