/*
 * Turns the cooking contest chef battle network responses into the UI models and state used by the
 * battle screens. The page response is merged into an existing CookingContestUiState rather than
 * building a new one. Its reward and round reward parts go through the two toUi converters, so
 * each shape is mapped in one place. The battle detail response is mapped on its own into a record
 * detail model, with defaults for blank or negative values. None of these functions keep state
 * between calls, so they can be called in any order.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.ContestChefBattleClaimRewardResponse
import com.dorbevan.tastytown.data.network.model.ContestChefBattleDetailResponse
import com.dorbevan.tastytown.data.network.model.ContestChefBattlePageResponse
import com.dorbevan.tastytown.data.network.model.ContestChefBattleRoundRewardSummaryResponse
import com.dorbevan.tastytown.ui.battle.contract.BattleEnergyChangeUi
import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeCommentPointUi
import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeCommentUi
import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeRoundUi
import com.dorbevan.tastytown.ui.battle.contract.BattleRankChangeUi
import com.dorbevan.tastytown.ui.battle.contract.BattleRecordDetailUi
import com.dorbevan.tastytown.ui.battle.contract.BattleRecordOutcome
import com.dorbevan.tastytown.ui.battle.contract.CookingContestAreaUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestBattleLogUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestClaimRewardUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestIssueUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestLastChampionUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestLastChampionsUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestPerformanceUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestPrizeGiftPackUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestPrizeRowUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestRoundRewardItemUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestRoundRewardSummaryUi
import com.dorbevan.tastytown.ui.battle.contract.CookingContestSummaryTagUi
import com.dorbevan.tastytown.ui.battle.state.CookingContestUiState

/**
 * Built with copy, so only the fields named here are replaced and every other field of current
 * keeps its value. The caller should therefore pass the newest state, or changes made elsewhere
 * since that state was read are lost. Lists keep the server's order, and an empty list in the
 * response gives an empty list in the UI. Both the single area and each entry of areas carry only
 * the name and level-range text. The gift pack is built from its arguments by position, so
 * giftCode and title must stay in the same order as the constructor's parameters. Nested reward
 * objects are delegated to toUi below.
 */
fun ContestChefBattlePageResponse.applyToContest(
    current: CookingContestUiState
): CookingContestUiState = current.copy(
    issue = CookingContestIssueUi(
        issueStatus = issue.issueStatus,
        issueName = issue.issueName,
        signupStatus = issue.signupStatus,
        statusText = issue.statusText,
        signupEndTime = issue.signupEndTime,
        timeText = issue.timeText,
        resultPublishTime = issue.resultPublishTime,
        resultPublishTimeText = issue.resultPublishTimeText,
        countdownTargetTime = issue.countdownTargetTime,
        countdownPrefix = issue.countdownPrefix,
        hintText = issue.hintText,
        signupButtonText = issue.signupButtonText,
        signupEnabled = issue.signupEnabled,
        disabledReason = issue.disabledReason,
        nextRefreshTime = issue.nextRefreshTime
    ),
    area = CookingContestAreaUi(area.areaName, area.levelRangeText),
    areas = areas.map { CookingContestAreaUi(it.areaName, it.levelRangeText) },
    lastChampions = CookingContestLastChampionsUi(
        iconUrl = lastChampions.iconUrl,
        issueName = lastChampions.issueName,
        champions = lastChampions.champions.map { champion ->
            CookingContestLastChampionUi(
                avatarUrl = champion.avatarUrl,
                avatarFrameUrl = champion.avatarFrameUrl,
                areaCode = champion.areaCode,
                areaName = champion.areaName,
                restId = champion.restId,
                restName = champion.restName,
                hasChampion = champion.hasChampion,
                emptyText = champion.emptyText
            )
        }
    ),
    myPerformance = CookingContestPerformanceUi(
        summaryText = myPerformance.summaryText,
        summaryTags = myPerformance.summaryTags.map { tag ->
            CookingContestSummaryTagUi(tag.label, tag.value)
        },
        reward = myPerformance.reward.toUi(),
        roundReward = myPerformance.roundReward.toUi(),
        battleLogEmptyText = myPerformance.battleLogEmptyText,
        battleLogs = myPerformance.battleLogs.map { log ->
            CookingContestBattleLogUi(
                recordId = log.recordId,
                roundText = log.roundText,
                resultCode = log.resultCode,
                resultText = log.resultText,
                opponentName = log.opponentName
            )
        }
    ),
    prizeHintText = prizeHintText,
    prizes = prizes.map { tier ->
        CookingContestPrizeRowUi(
            issueId = tier.issueId,
            viewEnabled = tier.viewEnabled,
            tierCode = tier.tierCode,
            tierName = tier.tierName,
            giftPack = CookingContestPrizeGiftPackUi(
                tier.giftPack.giftCode,
                tier.giftPack.title
            )
        )
    },
    historyHasUnclaimedReward = historyHasUnclaimedReward
)

/**
 * Copies each field one for one, with no defaults or checks. claimEnabled and claimButtonText are
 * taken as the server sends them and are not worked out from rewardStatus. A reward the server
 * marks as claimable is therefore shown as claimable whatever its status text says. This is the
 * converter used for myPerformance.reward in applyToContest.
 */
fun ContestChefBattleClaimRewardResponse.toUi(): CookingContestClaimRewardUi =
    CookingContestClaimRewardUi(
        rewardId = rewardId,
        rewardText = rewardText,
        rewardStatus = rewardStatus,
        claimButtonText = claimButtonText,
        claimEnabled = claimEnabled,
        hintText = hintText
    )

/**
 * Used for myPerformance.roundReward in applyToContest. The scalar fields pass through unchanged,
 * and each item becomes one UI item in the same order. An empty items list gives an empty list.
 * The three quantities are copied as they are, so nothing here checks that grantedQuantity plus
 * pendingQuantity equals quantity. A response with quantity 5, granted 2 and pending 1 reaches the
 * UI as 5, 2 and 1. claimEnabled is likewise taken from the response rather than derived from
 * status.
 */
fun ContestChefBattleRoundRewardSummaryResponse.toUi(): CookingContestRoundRewardSummaryUi =
    CookingContestRoundRewardSummaryUi(
        rewardId = rewardId,
        status = status,
        experience = experience,
        gold = gold,
        prestige = prestige,
        items = items.map { item ->
            CookingContestRoundRewardItemUi(
                goodsCode = item.goodsCode,
                name = item.name,
                iconUrl = item.iconUrl,
                quantity = item.quantity,
                grantedQuantity = item.grantedQuantity,
                pendingQuantity = item.pendingQuantity
            )
        },
        summaryText = summaryText,
        hintText = hintText,
        claimEnabled = claimEnabled
    )

/**
 * Side A is always taken as the player's own side and side B as the opponent. Only the exact
 * outcome "WIN" maps to Win; any other value, including an empty or differently cased code,
 * becomes Lose. Negative rest ids and scores, both overall and per judge, are clamped to 0, so a
 * score of -3 shows as 0. Blank names, battle time text and the player's dish name fall back to
 * fixed placeholder texts, while the opponent's dish name is passed through even when blank. Rank
 * change, energy change, both reward lists and the VIP guide text are left at empty defaults.
 */
fun ContestChefBattleDetailResponse.toBattleRecordDetailUi(): BattleRecordDetailUi =
    BattleRecordDetailUi(
        recordId = recordId.toString(),
        sideAName = sideAName.ifBlank { "我" },
        sideARestId = sideARestId.coerceAtLeast(0L),
        sideBName = sideBName.ifBlank { "对手" },
        sideBRestId = sideBRestId.coerceAtLeast(0L),
        outcome = if (outcome == "WIN") BattleRecordOutcome.Win else BattleRecordOutcome.Lose,
        outcomeText = outcomeText,
        rankChange = BattleRankChangeUi(),
        sideAScore = sideAScore.coerceAtLeast(0),
        sideBScore = sideBScore.coerceAtLeast(0),
        energyChange = BattleEnergyChangeUi(),
        battleTimeText = battleTimeText.ifBlank { "刚刚" },
        baseRewards = emptyList(),
        vipExtraRewards = emptyList(),
        vipGuideText = "",
        judgeRound = BattleJudgeRoundUi(
            myDishName = myDishName.ifBlank { "无米之炊" },
            opponentDishName = opponentDishName,
            comments = judgeComments.map { comment ->
                BattleJudgeCommentUi(
                    judgeName = comment.judgeName,
                    targetName = comment.targetName,
                    commentPoints = comment.commentPoints.map { point ->
                        BattleJudgeCommentPointUi(
                            aspectCode = point.aspectCode,
                            aspectName = point.aspectName,
                            resultText = point.resultText
                        )
                    },
                    myScore = comment.myScore.coerceAtLeast(0),
                    opponentScore = comment.opponentScore.coerceAtLeast(0)
                )
            }
        )
    )
