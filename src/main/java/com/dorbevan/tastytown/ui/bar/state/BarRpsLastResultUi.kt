/*
 * Holds both choices of a past round with its result type, text line, reward text and reward list.
 */
package com.dorbevan.tastytown.ui.bar.state

data class BarRpsLastResultUi(
    val playerChoice: BarRpsChoiceUi,
    val systemChoice: BarRpsChoiceUi,
    val resultType: String,
    val wenjieLine: String,
    val rewardText: String,
    val rewards: List<BarRpsRewardUi>
)
