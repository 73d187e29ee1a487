/*
 * Pairs taunt counts and a preview text with the reward item list.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

data class LastRewardUi(
    val tauntCount: Int,
    val pendingTauntCount: Int,
    val rewardPreviewText: String,
    val items: List<RewardItemUi>
)
