/*
 * Immutable detail of one battle record: two sides with name, rest id and score, an outcome,
 * reward lists, texts and a nested judge round.
 */
package com.dorbevan.tastytown.ui.battle.contract

/**
 * No defaults, so callers must pass every field, including both reward lists.
 */
data class FriendChefBattleRecordDetailUi(
    val recordId: String,
    val sideAName: String,
    val sideARestId: Long,
    val sideBName: String,
    val sideBRestId: Long,
    val challengerOutcome: FriendChefBattleRecordOutcome,
    val sideAScore: Int,
    val sideBScore: Int,
    val battleTimeText: String,
    val rewardStatus: String,
    val rewards: List<FriendChefBattleRewardUi>,
    val vipExtraRewards: List<FriendChefBattleRewardUi>,
    val vipGuideText: String,
    val hintText: String,
    val judgeCommentsAnimated: Boolean,
    val judgeRound: FriendChefBattleJudgeRoundUi
)
