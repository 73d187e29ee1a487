/*
 * Immutable display state for one battle record's detail screen, carrying both sides' names,
 * restaurant ids and scores alongside the outcome and its text.
 */
package com.dorbevan.tastytown.ui.battle.contract

/**
 * Only judgeCommentsAnimated, rewardHintText and inlineRewards have defaults, so every other field
 * must be passed when building an instance.
 */
data class BattleRecordDetailUi(
    val recordId: String,
    val sideAName: String,
    val sideARestId: Long,
    val sideBName: String,
    val sideBRestId: Long,
    val outcome: BattleRecordOutcome,
    val outcomeText: String,
    val rankChange: BattleRankChangeUi,
    val sideAScore: Int,
    val sideBScore: Int,
    val energyChange: BattleEnergyChangeUi,
    val battleTimeText: String,
    val baseRewards: List<BattleRewardUi>,
    val vipExtraRewards: List<BattleRewardUi>,
    val vipGuideText: String,
    val judgeCommentsAnimated: Boolean = false,
    val judgeRound: BattleJudgeRoundUi,
    val rewardHintText: String = "",
    val inlineRewards: Boolean = false
)
