/*
 * Bundles an outcome value with ready-made texts and a reward list. The showReward flag is set
 * separately, and nothing checks that it agrees with the list.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

data class PkDetailUi(
    val outcome: PkOutcome,
    val titleText: String,
    val resultText: String,
    val myLineupText: String,
    val enemyLineupText: String,
    val revivalNoticeText: String,
    val showReward: Boolean,
    val rewardItems: List<RewardItemUi>
)
