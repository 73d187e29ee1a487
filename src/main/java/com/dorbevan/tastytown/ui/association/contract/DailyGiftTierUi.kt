/*
 * Describes one daily gift tier: its code, VIP level, title, status text and reward lines.
 */
package com.dorbevan.tastytown.ui.association.contract

data class DailyGiftTierUi(
    val tierCode: String = "",
    val vipLevel: Int = 0,
    val title: String = "",
    val statusText: String = "",
    val rewardTexts: List<String> = emptyList(),
)
