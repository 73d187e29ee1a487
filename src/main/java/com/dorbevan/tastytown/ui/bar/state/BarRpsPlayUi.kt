/*
 * Holds the same round fields as the last-result type, plus the streak after this play, the
 * highest win streak, the streak's remaining seconds and the ticket count.
 */
package com.dorbevan.tastytown.ui.bar.state

data class BarRpsPlayUi(
    val playerChoice: BarRpsChoiceUi,
    val systemChoice: BarRpsChoiceUi,
    val resultType: String,
    val wenjieLine: String,
    val rewardText: String,
    val rewards: List<BarRpsRewardUi>,
    val streakAfter: Int,
    val maxWinStreak: Int,
    val streakRemainingSeconds: Long,
    val ticketCount: Long
)
