/*
 * Turns chef battle network responses into lobby UI state, battle record detail UI and feed items.
 * applyToLobby rebuilds the lobby from a page response on top of the current state and empties all
 * three player lists. applyRankingToLobby then fills only the list that matches the stored arena
 * type, and it reads challengeAllowed and runtimeMessage from that state. Because of this, a page
 * response has to be applied before its rankings. Throughout, counts, scores and ids are clamped,
 * and blank names are replaced by fixed fallback text.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.HallChefBattleDetailResponse
import com.dorbevan.tastytown.data.network.model.HallChefBattleDynamicResponse
import com.dorbevan.tastytown.data.network.model.HallChefBattlePageResponse
import com.dorbevan.tastytown.data.network.model.HallChefBattleRankingResponse
import com.dorbevan.tastytown.ui.battle.contract.BattleEnergyChangeUi
import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeCommentPointUi
import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeCommentUi
import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeRoundUi
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyAreaUi
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyArenaType
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyFeedDirection
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyFeedItemUi
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyRuleConfigUi
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyTopPlayerUi
import com.dorbevan.tastytown.ui.battle.contract.BattleLobbyZone
import com.dorbevan.tastytown.ui.battle.contract.BattleRankChangeUi
import com.dorbevan.tastytown.ui.battle.contract.BattleRecordDetailUi
import com.dorbevan.tastytown.ui.battle.contract.BattleRecordOutcome
import com.dorbevan.tastytown.ui.battle.contract.BattleRewardUi
import com.dorbevan.tastytown.ui.battle.contract.battleLobbyZoneByCode
import com.dorbevan.tastytown.ui.battle.state.BattleLobbyLobbyUiState
import com.dorbevan.tastytown.ui.battle.state.BattleLobbyMyProfileUi

/**
 * Works out a default zone, rank and arena type from the response. When preserveDisplayState
 * allows it, it keeps the current Arena selection, the selected arena zone and the page index, and
 * builds every other field fresh.
 */
fun HallChefBattlePageResponse.applyToLobby(
    current: BattleLobbyLobbyUiState,
    preserveDisplayState: Boolean
): BattleLobbyLobbyUiState {
    val mappedRules = BattleLobbyRuleConfigUi(
        rules.maxRankCount,
        rules.challengeRankWindowSize,
        rules.entryChallengeStartRankNo,
        rules.entryChallengeEndRankNo
    )
    val mappedAreas = areas
        .sortedBy { it.sortNo }
        .map {
            BattleLobbyAreaUi(it.opened, it.statusText, it.areaCode, it.areaName, it.levelRange)
        }
    // Both the zone field and the arena zone fallback come from the response's own area code, even
    // when the arena type is Arena.
    val defaultZone = battleLobbyZoneByCode(area.areaCode)
    // A blank area name falls back to the matching entry in the sorted area list, and then to the
    // zone's label through nameOf.
    val currentAreaName = area.areaName.ifBlank {
        mappedAreas.nameOf(defaultZone)
    }
    // Unranked players are placed just below the last ranked slot when ranks are configured.
    val defaultLobbyRankNo = my.rankNo ?: if (mappedRules.hasRankConfig) {
        mappedRules.safeMaxRankCount + 1
    } else {
        0
    }
    val defaultArenaType = if (
        mappedRules.hasRankConfig &&
        defaultLobbyRankNo > mappedRules.safeMaxRankCount
    ) {
        BattleLobbyArenaType.EntryChallenge
    } else {
        BattleLobbyArenaType.ZoneRank
    }
    // Preservation needs all three conditions. A new areaConfigVersion or a different zone
    // discards the previous arena choice and resets paging to page 1.
    val shouldPreserveDisplayState = preserveDisplayState &&
        current.areaConfigVersion == areaConfigVersion &&
        current.zone == defaultZone
    // Arena is kept only for ranked players. An unranked player always drops back to the computed
    // default type, even if they were viewing Arena before.
    val resolvedArenaType = if (
        shouldPreserveDisplayState &&
        current.arenaType == BattleLobbyArenaType.Arena &&
        my.rankNo != null
    ) {
        BattleLobbyArenaType.Arena
    } else {
        defaultArenaType
    }
    // The previously selected arena zone is kept only while it is still open.
    val resolvedArenaZone = if (shouldPreserveDisplayState && resolvedArenaType == BattleLobbyArenaType.Arena) {
        if (mappedAreas.any { it.zone == current.arenaSelectedZone && it.opened }) {
            current.arenaSelectedZone
        } else {
            defaultZone
        }
    } else {
        defaultZone
    }
    // In Arena the title names the selected arena zone. The other types, and the back button text,
    // use the player's own area name.
    val resolvedDisplayAreaName = if (resolvedArenaType == BattleLobbyArenaType.Arena) {
        mappedAreas.nameOf(resolvedArenaZone)
    } else {
        currentAreaName
    }
    // The target rank falls back to one above the lobby rank, with a floor of 1. Rank 1 gives 0,
    // clamped to 1. An unranked 101 gives 100. When the runtime disallows challenges, the quick
    // challenge is disabled and the runtime message replaces the disabled reason.
    val profile = BattleLobbyMyProfileUi(
        quickChallenge.targetRestId,
        quickChallenge.targetRestName,
        runtime.challengeAllowed && quickChallenge.available,
        if (runtime.challengeAllowed) quickChallenge.disabledReason else runtime.message,
        quickChallenge.targetRankNo ?: (defaultLobbyRankNo - 1).coerceAtLeast(1),
        quickChallenge.targetRankVersion ?: 0L,
        defaultLobbyRankNo,
        area.areaCode,
        currentAreaName,
        my.titleText,
        my.titleStyleCode,
        my.prestige,
        my.prestigeText.ifBlank { my.prestige.toString() },
        my.winStreakCount,
        my.specialtyDish.displayText,
        my.specialtyDish.iconUrl
    )
    // Loading and error flags are cleared, and the remaining-count limits are clamped to zero or
    // more. The player lists are emptied so that no stale rankings show until applyRankingToLobby
    // runs for the new arena type.
    return current.copy(
        challengeAllowed = runtime.challengeAllowed,
        runtimeStatus = runtime.status,
        runtimeMessage = runtime.message,
        runtimeServerTime = runtime.serverTime,
        nextTransitionTime = runtime.nextTransitionTime,
        areaConfigVersion = areaConfigVersion,
        loading = false,
        initialized = true,
        error = null,
        rankingLoading = false,
        rankingError = null,
        my = profile,
        ruleConfig = mappedRules,
        areaConfigs = mappedAreas,
        zone = defaultZone,
        arenaSelectedZone = resolvedArenaZone,
        arenaType = resolvedArenaType,
        arenaPager = current.arenaPager.copy(
            pageIndex = if (shouldPreserveDisplayState) current.arenaPager.pageIndex else 1
        ),
        zoneTitle = when (resolvedArenaType) {
            BattleLobbyArenaType.EntryChallenge -> "赛厨大厅 $resolvedDisplayAreaName · 入榜挑战"
            BattleLobbyArenaType.ZoneRank -> "赛厨大厅 $resolvedDisplayAreaName"
            // The Arena title removes every occurrence of that one character from the area name
            // before the fixed suffix is added.
            BattleLobbyArenaType.Arena -> "${resolvedDisplayAreaName.replace("区", "")}擂台区"
        },
        zoneSubtitle = when (resolvedArenaType) {
            BattleLobbyArenaType.EntryChallenge -> {
                // The numeric range appears only when the entry challenge range is configured.
                // Otherwise a plain fixed label is shown.
                if (mappedRules.hasEntryChallengeRange) {
                    "入榜挑战：可挑战第${mappedRules.safeEntryChallengeStartRankNo}-${mappedRules.safeEntryChallengeEndRankNo}名玩家"
                } else {
                    "入榜挑战"
                }
            }
            BattleLobbyArenaType.ZoneRank -> {
                if (mappedRules.hasChallengeRankWindowConfig) {
                    "可挑战排名高于自己的${mappedRules.safeChallengeRankWindowSize}名玩家"
                } else {
                    "可挑战排名高于自己的玩家"
                }
            }
            BattleLobbyArenaType.Arena -> "可挑战排名高于自己的所有玩家"
        },
        backToZoneButtonText = "返回$currentAreaName",
        footerHint = "排行略有延迟，请及时刷新",
        dailyBaseRemainingCount = limit.dailyBaseRemainingCount.coerceAtLeast(0),
        chefBattleTokenRemainingCount = limit.chefBattleTokenRemainingCount.coerceAtLeast(0),
        chefBattleTokenGoodsCode = limit.chefBattleTokenGoodsCode,
        chefBattleTokenIconUrl = limit.chefBattleTokenIconUrl,
        dailyTotalRemainingCount = limit.dailyTotalRemainingCount.coerceAtLeast(0),
        arenaRemainingCount = limit.arenaRemainingCount.coerceAtLeast(0),
        cooldownRemainingSeconds = limit.cooldownRemainingSeconds.coerceAtLeast(0),
        broadcastMessages = broadcastNotices.map { it.content },
        broadcastIconUrl = broadcastIconUrl,
        topPlayers = emptyList(),
        entryChallengePlayers = emptyList(),
        arenaPlayers = emptyList(),
        feed = dynamics.map { it.toFeedItemUi() }
    )
}

/**
 * Merges one ranking page into the lobby state without touching profile, title or feed fields.
 */
fun HallChefBattleRankingResponse.applyRankingToLobby(
    current: BattleLobbyLobbyUiState
): BattleLobbyLobbyUiState {
    // A blank username is replaced by fixed placeholder text.
    val mappedPlayers = players.map { response ->
        val mapped = BattleLobbyTopPlayerUi(
            response.restId,
            response.rankNo,
            response.rankVersion,
            response.username.ifBlank { "小镇玩家" },
            response.showChefBattleButton,
            response.canChefBattle,
            response.cannotChefBattleReason,
            response.cannotChefBattleToastText
        )
        // When the lobby runtime forbids challenges, every player is marked as not challengeable.
        // The runtime message then serves as both the reason and the toast, overriding whatever
        // the server sent per player.
        if (current.challengeAllowed) {
            mapped
        } else {
            mapped.copy(
                canChefBattle = false,
                cannotChefBattleReason = current.runtimeMessage,
                cannotChefBattleToastText = current.runtimeMessage
            )
        }
    }
    // Only the list for the current arena type is replaced, and the other two keep their values.
    // The pager is updated whatever the type, with clamped values: a totalPages of 0 becomes 1,
    // and a negative totalCount becomes 0.
    return current.copy(
        rankingLoading = false,
        rankingError = null,
        topPlayers = if (current.arenaType == BattleLobbyArenaType.ZoneRank) {
            mappedPlayers
        } else {
            current.topPlayers
        },
        entryChallengePlayers = if (current.arenaType == BattleLobbyArenaType.EntryChallenge) {
            mappedPlayers
        } else {
            current.entryChallengePlayers
        },
        arenaPager = current.arenaPager.copy(
            pageIndex = pageIndex.coerceAtLeast(1),
            pageSize = pageSize.coerceAtLeast(1),
            totalCount = totalCount.coerceAtLeast(0),
            totalPages = totalPages.coerceAtLeast(1)
        ),
        arenaPlayers = if (current.arenaType == BattleLobbyArenaType.Arena) {
            mappedPlayers
        } else {
            current.arenaPlayers
        }
    )
}

/**
 * Builds the record detail screen. opponentNameFallback is used only when the response's side B
 * name is blank. The two flags pass straight through to control animation and the energy line.
 */
fun HallChefBattleDetailResponse.toBattleRecordDetailUi(
    opponentNameFallback: String,
    judgeCommentsAnimated: Boolean,
    showEnergyChange: Boolean
): BattleRecordDetailUi {
    val mappedSideAName = sideAName.ifBlank { "挑战方" }
    // Side B first tries the response name, then the caller's fallback, then fixed text.
    val mappedSideBName = sideBName.ifBlank { opponentNameFallback.ifBlank { "被挑战方" } }
    // Only the exact string "WIN" counts as a win. Any other value, including lowercase or empty,
    // maps to Lose.
    val mappedOutcome = if (challengerOutcome == "WIN") {
        BattleRecordOutcome.Win
    } else {
        BattleRecordOutcome.Lose
    }
    // Negative rest ids are clamped to 0, and the same happens to scores below.
    val mappedSideARestId = sideARestId.coerceAtLeast(0)
    val mappedSideBRestId = sideBRestId.coerceAtLeast(0)
    // The energy change shows only when the caller allows it and the text is non-blank. Reward
    // entries with a blank name or an amount of zero or less are dropped from both reward lists.
    return BattleRecordDetailUi(
        recordId = recordId.toString(),
        sideAName = mappedSideAName,
        sideARestId = mappedSideARestId,
        sideBName = mappedSideBName,
        sideBRestId = mappedSideBRestId,
        outcome = mappedOutcome,
        outcomeText = if (mappedOutcome == BattleRecordOutcome.Win) "挑战成功" else "挑战失败",
        rankChange = BattleRankChangeUi(
            show = rankChange.show,
            title = rankChange.title,
            beforeText = rankChange.beforeText,
            afterText = rankChange.afterText,
            direction = rankChange.direction,
            mainText = rankChange.mainText,
            resultText = rankChange.resultText,
            resultIconUrl = rankChange.resultIconUrl
        ),
        sideAScore = sideAScore.coerceAtLeast(0),
        sideBScore = sideBScore.coerceAtLeast(0),
        energyChange = BattleEnergyChangeUi(
            show = showEnergyChange && energyChange.text.isNotBlank(),
            text = energyChange.text
        ),
        battleTimeText = battleTimeText.ifBlank { "刚刚" },
        baseRewards = reward.rewards
            .filter { it.name.isNotBlank() && it.amount > 0 }
            .map { BattleRewardUi(it.name, it.amount, it.imageUrl, it.rewardCode) },
        vipExtraRewards = reward.vipExtraRewards
            .filter { it.name.isNotBlank() && it.amount > 0 }
            .map { BattleRewardUi(it.name, it.amount, it.imageUrl, it.rewardCode) },
        vipGuideText = reward.vipGuideText,
        judgeCommentsAnimated = judgeCommentsAnimated,
        judgeRound = BattleJudgeRoundUi(
            myDishName = myDishName.ifBlank { "无米之炊" },
            opponentDishName = opponentDishName.ifBlank { "无米之炊" },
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
        ),
        rewardHintText = reward.hintText
    )
}

/**
 * Returns the name of the first area whose zone matches. If nothing matches, it returns the zone's
 * label, so the result is never null.
 */
private fun List<BattleLobbyAreaUi>.nameOf(zone: BattleLobbyZone): String {
    return firstOrNull { it.zone == zone }?.areaName ?: zone.label
}

/**
 * A null recordId becomes an empty string, and a null opponent id becomes 0. Any direction string
 * other than the two listed, including unknown values, maps to SelfToOther.
 */
fun HallChefBattleDynamicResponse.toFeedItemUi(): BattleLobbyFeedItemUi {
    return BattleLobbyFeedItemUi(
        recordId = recordId?.toString().orEmpty(),
        opponentRestId = opponentRestId ?: 0L,
        time = time,
        prefixText = prefixText,
        opponentName = opponentName,
        suffixText = suffixText,
        streakCount = streakCount,
        success = success,
        resultTagText = resultTagText,
        direction = when (direction) {
            "AreaChanged" -> BattleLobbyFeedDirection.AreaChanged
            "OtherToSelf" -> BattleLobbyFeedDirection.OtherToSelf
            else -> BattleLobbyFeedDirection.SelfToOther
        },
        noticeContent = noticeContent
    )
}
