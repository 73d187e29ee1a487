/*
 * Converts a friend chef-battle detail response into the UI record model. Blank names, the battle
 * time and dish names become fixed default text. Negative ids and scores are raised to zero, and
 * unusable reward items are dropped. The public extension computes every display value first and
 * then builds one record. The private list helper cleans the normal and VIP reward lists with the
 * same rules. Nothing is shared between calls, so the two functions need no call order.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.ChefBattleRewardItemResponse
import com.dorbevan.tastytown.data.network.model.FriendChefBattleDetailResponse
import com.dorbevan.tastytown.ui.battle.contract.FriendChefBattleJudgeCommentPointUi
import com.dorbevan.tastytown.ui.battle.contract.FriendChefBattleJudgeCommentUi
import com.dorbevan.tastytown.ui.battle.contract.FriendChefBattleJudgeRoundUi
import com.dorbevan.tastytown.ui.battle.contract.FriendChefBattleRecordDetailUi
import com.dorbevan.tastytown.ui.battle.contract.FriendChefBattleRecordOutcome
import com.dorbevan.tastytown.ui.battle.contract.FriendChefBattleRewardUi

/**
 * The function reads opponentNameFallback only when sideBName is blank, and it passes
 * judgeCommentsAnimated through unchanged.
 */
fun FriendChefBattleDetailResponse.toFriendChefBattleRecordDetailUi(
    opponentNameFallback: String,
    judgeCommentsAnimated: Boolean
): FriendChefBattleRecordDetailUi {
    val displaySideAName = sideAName.ifBlank { "挑战方" }
    // Side B falls back step by step. For example, sideBName "" with fallback "Ann" gives "Ann",
    // and if both are blank the fixed label is used.
    val displaySideBName = sideBName.takeIf { it.isNotBlank() }
        ?: opponentNameFallback.takeIf { it.isNotBlank() }
        ?: "被挑战方"
    // The match is exact and case-sensitive. Only "WIN" maps to Win, so "win", an empty string or
    // any other value counts as Lose.
    val displayOutcome = when (challengerOutcome) {
        "WIN" -> FriendChefBattleRecordOutcome.Win
        else -> FriendChefBattleRecordOutcome.Lose
    }
    val displayBattleTime = battleTimeText.ifBlank { "刚刚" }
    val normalizedRewards = reward.rewards.toFriendRewards()
    val normalizedVipRewards = reward.vipExtraRewards.toFriendRewards()
    val displayMyDishName = myDishName.ifBlank { "无米之炊" }
    val displayOpponentDishName = opponentDishName.ifBlank { "无米之炊" }
    // Judge and target names and all comment points are copied as they come. Only the two scores
    // are clamped, so a myScore of -3 becomes 0.
    val normalizedComments = judgeComments.map { item ->
        FriendChefBattleJudgeCommentUi(
            judgeName = item.judgeName,
            targetName = item.targetName,
            commentPoints = item.commentPoints.map { point ->
                FriendChefBattleJudgeCommentPointUi(
                    aspectCode = point.aspectCode,
                    aspectName = point.aspectName,
                    resultText = point.resultText
                )
            },
            myScore = item.myScore.coerceAtLeast(0),
            opponentScore = item.opponentScore.coerceAtLeast(0)
        )
    }

    // recordId is turned into its string form. rewardStatus, vipGuideText and hintText pass
    // through without defaults.
    return FriendChefBattleRecordDetailUi(
        recordId = recordId.toString(),
        sideAName = displaySideAName,
        sideARestId = sideARestId.coerceAtLeast(0L),
        sideBName = displaySideBName,
        sideBRestId = sideBRestId.coerceAtLeast(0L),
        challengerOutcome = displayOutcome,
        sideAScore = sideAScore.coerceAtLeast(0),
        sideBScore = sideBScore.coerceAtLeast(0),
        battleTimeText = displayBattleTime,
        rewardStatus = reward.rewardStatus,
        rewards = normalizedRewards,
        vipExtraRewards = normalizedVipRewards,
        vipGuideText = reward.vipGuideText,
        hintText = reward.hintText,
        judgeCommentsAnimated = judgeCommentsAnimated,
        judgeRound = FriendChefBattleJudgeRoundUi(
            myDishName = displayMyDishName,
            opponentDishName = displayOpponentDishName,
            comments = normalizedComments
        )
    )
}

/**
 * An item is kept only if it has a non-blank name and an amount above zero, so amount 0 or name "
 * " is dropped. Order is preserved, and empty input gives an empty list.
 */
private fun List<ChefBattleRewardItemResponse>.toFriendRewards(): List<FriendChefBattleRewardUi> {
    return filter { item ->
        item.name.isNotBlank() && item.amount > 0
    }.map { item ->
        FriendChefBattleRewardUi(
            name = item.name,
            amount = item.amount,
            imageUrl = item.imageUrl,
            rewardCode = item.rewardCode
        )
    }
}
