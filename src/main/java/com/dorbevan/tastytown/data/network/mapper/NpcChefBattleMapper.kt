/*
 * Turns the network response for an NPC chef battle page into a load result that holds a UI
 * snapshot, and rejects any response whose fields contradict each other. The single extension
 * function works in a fixed order: it checks identity and numbers, normalizes the header colors,
 * resolves the per-scene daily count and level eligibility, and maps the preparation cost. It then
 * derives the outcome and applies rules for each outcome and scene, maps the rounds and rewards,
 * and finally builds the snapshot. Status strings are checked against the private sets declared
 * below. A failed check throws through require or error, so callers get either a fully checked
 * result or an exception.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.NpcChefBattlePageResponse
import com.dorbevan.tastytown.data.repository.NpcChefBattlePageLoadResult
import com.dorbevan.tastytown.navigation.NpcChefBattleSceneCode
import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeCommentPointUi
import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeCommentUi
import com.dorbevan.tastytown.ui.temple.contract.ChefBattleOutcome
import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattlePreparationCost
import com.dorbevan.tastytown.ui.temple.contract.NpcChefBattleSnapshot
import com.dorbevan.tastytown.ui.temple.contract.RewardItem
import com.dorbevan.tastytown.ui.temple.contract.RoundRecord

/**
 * Accepted battleStatus values; each one has a branch in the outcome mapping further down.
 */
private val BATTLE_STATUSES = setOf("PREPARING", "ONGOING", "WIN", "LOSE", "CHALLENGED_TODAY")

/**
 * Accepted preparationStatus values; membership is checked first, and the outcome and scene rules
 * later narrow which ones may appear together with which flags.
 */
private val ACTION_STATUSES = setOf(
    "READY", "DISABLED", "TIME_CLOSED", "LEVEL_LOCKED", "OTHER_CHALLENGE_ONGOING",
    "DAILY_LIMIT_REACHED", "GOODS_INSUFFICIENT", "ENERGY_INSUFFICIENT", "ONGOING",
    "CHALLENGED_TODAY", "FINISHED", "TIME_EXPIRED"
)

/**
 * Any reward whose type is not listed here rejects the whole page, not just that reward.
 */
private val REWARD_TYPES = setOf("GOODS", "EXP", "FOOD", "GOLD")

/**
 * Both values are mapped; a DISCARDED reward still appears, with a suffix added to its display
 * name.
 */
private val GRANT_STATUSES = setOf("GRANTED", "DISCARDED")

/**
 * Matches uppercase hex only, which is why colors are trimmed and uppercased first; " #ff00aa"
 * becomes "#FF00AA" and passes, while "FF00AA" without the hash fails.
 */
private val HEADER_BACKGROUND_COLOR_PATTERN =
    Regex("^#[0-9A-F]{6}$")

fun NpcChefBattlePageResponse.toPageLoadResult():
    NpcChefBattlePageLoadResult {
    // Shadows the raw scene code string with the parsed enum, so every later sceneCode reference
    // uses the enum.
    val sceneCode = NpcChefBattleSceneCode.fromCode(sceneCode)
    require(
        targetCode.isNotBlank() &&
            npcCode.isNotBlank() &&
            npcName.isNotBlank()
    ) { "NPC赛厨目标身份无效" }
    // An elder battle must target the NPC itself, while a tower battle may use a target code that
    // differs from the NPC code.
    require(
        sceneCode != NpcChefBattleSceneCode.ELDER_CHEF_BATTLE ||
            targetCode == npcCode
    ) { "长老赛厨目标与NPC身份不一致" }
    require(
        playerRestLevel > 0 && requiredRestLevel > 0
    ) { "NPC赛厨等级数据无效" }
    // A remainingSeconds of zero passes here; the outcome rules later decide whether it must be
    // zero or positive.
    require(
        remainingSeconds >= 0 &&
            energyCostPerRound > 0 &&
            currentEnergy >= 0L
    ) { "NPC赛厨时长或体力配置无效" }
    // The flag must match the recomputed comparison; for example, currentEnergy 5 with a cost of
    // 10 per round requires energyEnough to be false.
    require(energyEnough == (currentEnergy >= energyCostPerRound)) {
        "NPC赛厨体力状态不一致"
    }
    require(preparationStatus in ACTION_STATUSES) {
        "NPC赛厨操作状态无效"
    }
    require(
        preparationStatusText.isNotBlank() && actionText.isNotBlank()
    ) { "NPC赛厨操作文案为空" }
    require(battleStatus in BATTLE_STATUSES) { "NPC赛厨挑战状态无效" }
    require(
        opponentTotalScore >= 0 && myTotalScore >= 0
    ) { "NPC赛厨累计分无效" }
    // Invalid color lists fall back to an empty list instead of failing.
    val headerBackgroundColors = headerBackgroundColors
        .map { it.trim().uppercase() }
        .takeIf { colors ->
            colors.size in 2..3 &&
                colors.all { it.matches(HEADER_BACKGROUND_COLOR_PATTERN) }
        }
        .orEmpty()
    // Tower pages must carry a non-negative remaining count, while elder pages must omit it and
    // always map to 0.
    val mappedDailyChallengeRemainingCount = when (sceneCode) {
        NpcChefBattleSceneCode.TOWER_CHEF_BATTLE -> {
            val remainingCount = requireNotNull(dailyChallengeRemainingCount) {
                "厨塔当日剩余挑战次数缺失"
            }
            require(remainingCount >= 0) { "厨塔当日剩余挑战次数无效" }
            remainingCount
        }

        NpcChefBattleSceneCode.ELDER_CHEF_BATTLE -> {
            require(dailyChallengeRemainingCount == null) {
                "长老赛厨不应返回厨塔剩余挑战次数"
            }
            0
        }
    }
    // Copied into a local val so that after the null check below, the comparison with 0 can use it
    // as non-null.
    val winScoreTarget = winScoreTarget
    // Eligibility must agree with both the level and the target; for example, player level 3 with
    // required level 5 requires levelEligible false and no winScoreTarget.
    if (levelEligible) {
        require(
            playerRestLevel >= requiredRestLevel &&
                winScoreTarget != null &&
                winScoreTarget > 0
        ) { "NPC赛厨等级资格不一致" }
    } else {
        require(playerRestLevel < requiredRestLevel && winScoreTarget == null) {
            "NPC赛厨等级锁定状态不一致"
        }
    }
    // The cost is optional. Its Long quantities are clamped before conversion to Int, so
    // 3_000_000_000 becomes 2147483647 instead of wrapping.
    val mappedPreparationCost = preparationCost?.let { cost ->
        require(
            cost.goodsCode.isNotBlank() &&
                cost.goodsName.isNotBlank()
        ) { "NPC赛厨准备物品配置无效" }
        require(
            cost.ownedQuantity >= 0L &&
                cost.consumeQuantity > 0L &&
                cost.actionText.isNotBlank()
        ) { "NPC赛厨准备物品数量无效" }
        NpcChefBattlePreparationCost(
            goodsCode = cost.goodsCode,
            goodsName = cost.goodsName,
            ownedQuantity = cost.ownedQuantity.coerceAtMost(Int.MAX_VALUE.toLong()).toInt(),
            consumeQuantity = cost.consumeQuantity.coerceAtMost(Int.MAX_VALUE.toLong()).toInt(),
            actionText = cost.actionText
        )
    }
    // The else branch only keeps the String when exhaustive, because the status was already
    // checked against BATTLE_STATUSES.
    val battleOutcome = when (battleStatus) {
        "ONGOING" -> ChefBattleOutcome.Ongoing
        "WIN" -> ChefBattleOutcome.Win
        "LOSE" -> ChefBattleOutcome.Lose
        "CHALLENGED_TODAY" -> ChefBattleOutcome.ChallengedToday
        "PREPARING" -> ChefBattleOutcome.Preparing
        else -> error("NPC赛厨挑战状态无效")
    }
    // Each outcome has its own rules for challenge number, remaining time, cost, canBattle and
    // preparationStatus.
    when (battleOutcome) {
        ChefBattleOutcome.Preparing -> {
            // No challenge has started yet, so there is no challenge number, time must remain, and
            // totals, rewards and rounds must all be empty.
            require(
                challengeNo.isBlank() && remainingSeconds > 0
            ) { "NPC赛厨准备态挑战数据无效" }
            require(
                opponentTotalScore == 0 &&
                    myTotalScore == 0 &&
                    rewards.isEmpty() &&
                    rounds.isEmpty()
            ) { "NPC赛厨准备态不应包含赛果" }
            when (sceneCode) {
                NpcChefBattleSceneCode.TOWER_CHEF_BATTLE -> {
                    require(mappedPreparationCost == null) {
                        "厨塔挑战不应返回准备物品消耗"
                    }
                    // Each tower status must agree with the flags. TIME_CLOSED and DISABLED are
                    // accepted without flag checks, and any other listed status, such as
                    // GOODS_INSUFFICIENT or FINISHED, is rejected.
                    when (preparationStatus) {
                        "READY" -> require(levelEligible && energyEnough) {
                            "厨塔可挑战状态不一致"
                        }

                        "LEVEL_LOCKED" -> require(!levelEligible) {
                            "厨塔等级锁定状态不一致"
                        }

                        "ENERGY_INSUFFICIENT" -> require(
                            levelEligible && !energyEnough
                        ) { "厨塔体力状态不一致" }

                        "DAILY_LIMIT_REACHED" -> require(levelEligible) {
                            "厨塔每日次数状态不一致"
                        }

                        "OTHER_CHALLENGE_ONGOING" -> require(levelEligible) {
                            "厨塔其他进行中挑战状态不一致"
                        }

                        "TIME_CLOSED", "DISABLED" -> Unit
                        else -> error("厨塔准备状态无效")
                    }
                }

                NpcChefBattleSceneCode.ELDER_CHEF_BATTLE -> {
                    // Another running challenge skips the priority check below, but still requires
                    // eligibility, no cost, and this exact action text.
                    if (preparationStatus == "OTHER_CHALLENGE_ONGOING") {
                        require(
                            levelEligible &&
                                mappedPreparationCost == null &&
                                actionText == "已有挑战进行中"
                        ) { "长老赛厨其他进行中挑战状态不一致" }
                    } else {
                        // The expected status follows a fixed priority: level lock, then a goods
                        // shortfall, then energy. For example, an eligible player who owns 0 of 1
                        // required item and also lacks energy must get GOODS_INSUFFICIENT.
                        val expectedStatus = when {
                            !levelEligible -> "LEVEL_LOCKED"
                            mappedPreparationCost != null &&
                                mappedPreparationCost.ownedQuantity <
                                mappedPreparationCost.consumeQuantity -> {
                                "GOODS_INSUFFICIENT"
                            }

                            !energyEnough -> "ENERGY_INSUFFICIENT"
                            else -> "READY"
                        }
                        require(preparationStatus == expectedStatus) {
                            "长老赛厨准备状态优先级不一致"
                        }
                        // The action text must be the exact string for the expected status; READY
                        // has different text depending on whether a preparation cost is present.
                        val expectedActionText = when {
                            expectedStatus == "READY" &&
                                mappedPreparationCost != null -> {
                                "使用挑战书赛厨"
                            }

                            expectedStatus == "READY" -> "开始赛厨"
                            expectedStatus == "LEVEL_LOCKED" -> "等级不足"
                            expectedStatus == "GOODS_INSUFFICIENT" -> {
                                "挑战书不足"
                            }

                            else -> "体力不足"
                        }
                        require(actionText == expectedActionText) {
                            "长老赛厨准备操作文案不一致"
                        }
                    }
                }
            }
            // This applies to both scenes: canBattle is true exactly when the status is READY.
            require(canBattle == (preparationStatus == "READY")) {
                "NPC赛厨准备态可挑战状态不一致"
            }
        }

        // A running challenge needs a challenge number, time left and no cost. It continues only
        // with enough energy, and otherwise reports ENERGY_INSUFFICIENT with canBattle false.
        ChefBattleOutcome.Ongoing -> {
            require(
                challengeNo.isNotBlank() &&
                    remainingSeconds > 0 &&
                    mappedPreparationCost == null
            ) { "NPC赛厨进行态数据无效" }
            val expectedStatus =
                if (energyEnough) "ONGOING" else "ENERGY_INSUFFICIENT"
            require(
                preparationStatus == expectedStatus &&
                    canBattle == energyEnough
            ) { "NPC赛厨继续状态不一致" }
        }

        // Win and Lose both require zero remaining time, no cost and no battle action.
        // TIME_EXPIRED is accepted only together with Lose.
        ChefBattleOutcome.Win, ChefBattleOutcome.Lose -> {
            require(
                challengeNo.isNotBlank() &&
                    remainingSeconds == 0 &&
                    mappedPreparationCost == null &&
                    !canBattle
            ) { "NPC赛厨终态数据无效" }
            require(
                preparationStatus == "FINISHED" ||
                    (
                        battleOutcome == ChefBattleOutcome.Lose &&
                            preparationStatus == "TIME_EXPIRED"
                    )
            ) { "NPC赛厨终态操作状态无效" }
        }

        // Already challenged today means no battle or restart is possible, and the totals, rewards
        // and rounds must be zero or empty.
        ChefBattleOutcome.ChallengedToday -> {
            require(
                challengeNo.isNotBlank() &&
                    remainingSeconds == 0 &&
                    mappedPreparationCost == null &&
                    !canBattle &&
                    !canRestart &&
                    preparationStatus == "CHALLENGED_TODAY" &&
                    opponentTotalScore == 0 &&
                    myTotalScore == 0 &&
                    rewards.isEmpty() &&
                    rounds.isEmpty()
            ) { "NPC赛厨今日已挑战状态无效" }
        }
    }
    // The page carries at most the latest round, so at most one entry is mapped.
    require(rounds.size <= 1) { "NPC赛厨页面只允许返回最近一场战报" }
    // Each round's own scores must be non-negative, and its running totals must equal the page
    // totals; for example, page totals of 12 and 9 require the round totals to be 12 and 9.
    val mappedRounds = rounds.map { round ->
        require(
            round.roundNo > 0 &&
                round.opponentScore >= 0 &&
                round.myScore >= 0
        ) { "NPC赛厨逐场分数无效" }
        require(
            round.opponentTotalScore == opponentTotalScore &&
                round.myTotalScore == myTotalScore
        ) { "NPC赛厨逐场累计分与页面不一致" }
        RoundRecord(
            roundNo = round.roundNo,
            myRoundScore = round.myScore,
            npcRoundScore = round.opponentScore,
            myDishName = round.myDish,
            npcDishName = round.opponentDish,
            judges = round.judges.map { judge ->
                require(
                    judge.judgeName.isNotBlank() &&
                        judge.targetName.isNotBlank() &&
                        judge.myScore >= 0 &&
                        judge.opponentScore >= 0
                ) { "NPC赛厨评委点评无效" }
                // Judge names and scores are validated, but aspectCode inside the comment points
                // is copied without a blank check.
                BattleJudgeCommentUi(
                    judgeName = judge.judgeName,
                    targetName = judge.targetName,
                    myScore = judge.myScore,
                    opponentScore = judge.opponentScore,
                    commentPoints = judge.commentPoints.map { point ->
                        require(
                            point.aspectName.isNotBlank() &&
                                point.resultText.isNotBlank()
                        ) { "NPC赛厨评委点评项无效" }
                        BattleJudgeCommentPointUi(
                            aspectCode = point.aspectCode,
                            aspectName = point.aspectName,
                            resultText = point.resultText
                        )
                    }
                )
            }
        )
    }
    val mappedRewards = rewards.map { reward ->
        require(
            reward.rewardCode.isNotBlank() &&
                reward.rewardType in REWARD_TYPES &&
                reward.targetCode.isNotBlank() &&
                reward.name.isNotBlank() &&
                reward.quantity > 0L &&
                reward.grantStatus in GRANT_STATUSES
        ) { "NPC赛厨奖励数据无效" }
        // The display name carries the discard marker, while rewardCode and rewardType are passed
        // through unchanged.
        RewardItem(
            name = if (reward.grantStatus == "DISCARDED") {
                "${reward.name}（已丢弃）"
            } else {
                reward.name
            },
            amount = reward.quantity.coerceAtMost(Int.MAX_VALUE.toLong()).toInt(),
            rewardCode = reward.rewardCode,
            rewardType = reward.rewardType,
            iconUrl = reward.iconUrl
        )
    }
    // A Lose with TIME_EXPIRED does not count as finished, so it must come with no rewards.
    val isFinished = preparationStatus == "FINISHED" &&
        battleOutcome in setOf(ChefBattleOutcome.Win, ChefBattleOutcome.Lose)
    if (!isFinished) {
        require(mappedRewards.isEmpty()) { "非正常结算状态不应返回NPC挑战奖励" }
    } else if (battleOutcome == ChefBattleOutcome.Win) {
        // Both scene codes from the exhaustive when above are listed, so every finished win must
        // carry at least one reward.
        require(
            sceneCode !in
                setOf(
                    NpcChefBattleSceneCode.ELDER_CHEF_BATTLE,
                    NpcChefBattleSceneCode.TOWER_CHEF_BATTLE
                ) || mappedRewards.isNotEmpty()
        ) { "NPC挑战胜利奖励为空" }
    }

    // In the snapshot, a missing winScoreTarget becomes 0, the preparation status text is shown as
    // the reason only when battling is not possible, a blank loseTaunt becomes null, and
    // currentEnergy is clamped to the Int range.
    return NpcChefBattlePageLoadResult(
        snapshot = NpcChefBattleSnapshot(
            sceneCode = sceneCode.name,
            targetCode = targetCode,
            npcCode = npcCode,
            npcName = npcName,
            iconUrl = iconUrl,
            headerBackgroundColors = headerBackgroundColors,
            challengeNo = challengeNo,
            remainingSeconds = remainingSeconds,
            winScoreTarget = winScoreTarget ?: 0,
            canBattle = canBattle,
            cannotBattleReason = if (canBattle) {
                null
            } else {
                preparationStatusText
            },
            actionText = actionText,
            preparationStatus = preparationStatus,
            outcome = battleOutcome,
            canRestart = canRestart,
            opponentTotalScore = opponentTotalScore,
            myTotalScore = myTotalScore,
            energyCostPerRound = energyCostPerRound,
            dailyChallengeRemainingCount = mappedDailyChallengeRemainingCount,
            preparationCost = mappedPreparationCost,
            rewards = mappedRewards,
            loseTaunt = loseTaunt.takeIf { it.isNotBlank() },
            rounds = mappedRounds
        ),
        currentEnergy = currentEnergy.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    )
}
