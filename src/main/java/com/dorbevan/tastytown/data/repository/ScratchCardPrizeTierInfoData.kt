/*
 * Holds the display text for one prize tier: its code, name, initial probability and reward.
 */
package com.dorbevan.tastytown.data.repository

data class ScratchCardPrizeTierInfoData(
    val tierCode: String,
    val tierName: String,
    val initialProbabilityText: String,
    val rewardText: String,
)
