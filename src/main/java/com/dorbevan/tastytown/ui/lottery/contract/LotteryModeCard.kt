/*
 * Describes one lottery mode card; enabled defaults to true and hint to null when omitted.
 */
package com.dorbevan.tastytown.ui.lottery.contract

data class LotteryModeCard(
    val type: LotteryModeType,
    val title: String,
    val subtitle: String,
    val tag: String,
    val enabled: Boolean = true,
    val hint: String? = null,
)
