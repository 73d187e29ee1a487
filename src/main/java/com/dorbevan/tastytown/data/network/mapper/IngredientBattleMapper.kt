/*
 * Converts ingredient-battle network responses into UI state and UI models for the signup tab, the
 * last-result tab, history, ranking and PK detail screens. The two tab mappers take the previous
 * IngredientBattleUiState and return a copy with only their own fields replaced, so the two tabs
 * can update the same state object independently. The signup mapper reads the previous state to
 * decide whether an unsent local draft survives a refresh. Smaller private converters turn slots,
 * rewards, PK briefs and date strings into display models. Server status codes are matched as
 * exact strings.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.FoodBattleFormationSlotDto
import com.dorbevan.tastytown.data.network.model.FoodBattleHistoryDetailDto
import com.dorbevan.tastytown.data.network.model.FoodBattleHistoryResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleLastChampionDto
import com.dorbevan.tastytown.data.network.model.FoodBattleLastResultDto
import com.dorbevan.tastytown.data.network.model.FoodBattleLastResultPageResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleMatchDetailDto
import com.dorbevan.tastytown.data.network.model.FoodBattleMatchFormationSlotDto
import com.dorbevan.tastytown.data.network.model.FoodBattlePkBriefDto
import com.dorbevan.tastytown.data.network.model.FoodBattleRankingResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleRewardItemDto
import com.dorbevan.tastytown.data.network.model.FoodBattleSignupGuidanceDto
import com.dorbevan.tastytown.data.network.model.FoodBattleSignupPageResponse
import com.dorbevan.tastytown.data.network.model.FoodBattleTreasureDto
import com.dorbevan.tastytown.data.network.model.FoodBattleWishDto
import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleTreasureUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleWishUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.HistoryDetailUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.HistoryEntryUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.IngredientBattleSlotUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.LastChampionUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.LastResultStatusUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.LastResultSummaryUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.LastRewardUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.PkBriefUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.PkDetailUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.PkOutcome
import com.dorbevan.tastytown.ui.ingredientbattle.contract.RewardItemTypeUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.RewardItemUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SeasonChampionRowUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SignupCandidateUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SignupGuidanceUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SignupSubmittedUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SignupWindowStatus
import com.dorbevan.tastytown.ui.ingredientbattle.state.IngredientBattleUiState

/**
 * Builds the signup tab state as a copy of previous. When there is no current period, every signup
 * field is reset and the window status is set to NoPeriod. Otherwise the selections and formation
 * come from either the server signup or the kept local draft. It also rebuilds both the candidate
 * view and the submitted view.
 */
internal fun FoodBattleSignupPageResponse.toSignupTabUiState(
    previous: IngredientBattleUiState,
): IngredientBattleUiState {
    // Copies the properties into locals so the null check below smart-casts currentPeriod for the
    // rest of the function.
    val currentPeriod = currentPeriod
    val signupUi = signup
    // With no period, nothing from a draft is kept. Pickers close, selections clear and the
    // candidate and submitted models fall back to the defaults of a fresh state.
    if (currentPeriod == null) {
        // This default state is built only to borrow its signupCandidate and signupSubmitted
        // defaults, so those stay in step with the state class.
        val empty = IngredientBattleUiState()
        return previous.copy(
            enabled = true,
            scheduleNotice = scheduleNotice,
            loadError = null,
            signupNotice = "",
            noticeText = "",
            currentPeriodId = 0,
            currentPeriodNo = 0,
            currentPeriodStatus = "",
            currentSignupEnded = false,
            currentStatusText = "",
            resultTimeText = "",
            countdownTargetTime = "",
            countdownPrefix = "",
            signedUp = false,
            signupGuidance = signupGuidance.toUi(),
            signupWindowStatus = SignupWindowStatus.NoPeriod,
            treasurePickerVisible = false,
            wishPickerVisible = false,
            formationPickerVisible = false,
            editingSlotIndex = null,
            treasureDescription = "",
            wishDescription = "",
            submittingSignup = false,
            signupErrorMessage = null,
            signupCandidate = empty.signupCandidate,
            signupSubmitted = empty.signupSubmitted,
            selectedTreasureId = null,
            selectedWishId = null,
            lastChampion = lastChampion?.toLastChampionUi() ?: LastChampionUi(championName = "", formationText = ""),
        )
    }

    // If signupStartTime has no usable yyyy-mm-dd part before a 'T', the fixed default date text
    // is shown instead.
    val signupTimeText = currentPeriod.signupStartTime.toDateTextOrDefault("待定日期")
    // The draft survives only while the user has not signed up, the window is open, the period is
    // the same one the draft was made for, and the signup mode has not changed. Any change to one
    // of these discards the local picks.
    val previousLocalDraftAvailable = !signupUi.signedUp &&
        currentPeriod.signupOpen &&
        previous.currentPeriodId == currentPeriod.periodId &&
        previous.signupGuidance.signupMode == signupGuidance.signupMode
    // A server-confirmed signup always wins over the draft. A signed-up user with no treasure gets
    // null here, not the draft value.
    val selectedTreasureId = when {
        signupUi.signedUp -> signupUi.selectedTreasure?.treasureCode
        previousLocalDraftAvailable -> previous.selectedTreasureId
        else -> null
    }
    val selectedWishId = when {
        signupUi.signedUp -> signupUi.selectedWish?.wishCode
        previousLocalDraftAvailable -> previous.selectedWishId
        else -> null
    }
    // Resolves the five slots shown. A confirmed signup uses the server formation. A kept draft
    // uses the previous slots, padded to five. First-free mode with no draft uses the server
    // formation. Any other case starts from five empty slots.
    val formation = when {
        signupUi.signedUp -> signupUi.formation.toIngredientBattleSlotUiList()
        previousLocalDraftAvailable -> when {
            // In first-free mode the local draft is only kept when all five slots are filled.
            signupGuidance.signupMode == "FIRST_FREE" &&
                (previous.signupCandidate.formation.size != 5 ||
                    previous.signupCandidate.formation.any { slot -> slot.isEmpty }) ->
                signupUi.formation.toIngredientBattleSlotUiList()
            else -> ensureFiveSlots(previous.signupCandidate.formation)
        }
        // First-free mode shows the formation the server proposes, even before signup and without
        // a draft.
        signupGuidance.signupMode == "FIRST_FREE" -> signupUi.formation.toIngredientBattleSlotUiList()
        else -> ensureFiveSlots(emptyList())
    }
    // Both signupCandidate and signupSubmitted get the same formation and date text. The UI can
    // then show either view without recomputing them.
    return previous.copy(
        enabled = true,
        scheduleNotice = scheduleNotice,
        loadError = null,
        noticeText = signupUi.signupNotice,
        currentPeriodId = currentPeriod.periodId,
        currentPeriodNo = currentPeriod.periodNo,
        currentPeriodStatus = currentPeriod.status,
        currentSignupEnded = currentPeriod.signupEnded,
        currentStatusText = currentPeriod.statusText,
        resultTimeText = currentPeriod.resultPublishTimeText,
        countdownTargetTime = currentPeriod.countdownTargetTime,
        nextRefreshTime = currentPeriod.nextRefreshTime,
        countdownPrefix = currentPeriod.countdownPrefix,
        signedUp = signupUi.signedUp,
        signupGuidance = signupGuidance.toUi(),
        signupWindowStatus = when {
            // PAUSED is checked before signupOpen, so a paused period shows Paused even if the
            // server also reports signup as open.
            currentPeriod.status == "PAUSED" -> SignupWindowStatus.Paused
            currentPeriod.signupOpen -> SignupWindowStatus.Open
            else -> SignupWindowStatus.Closed
        },
        treasurePickerVisible = false,
        wishPickerVisible = false,
        formationPickerVisible = false,
        editingSlotIndex = null,
        treasureDescription = if (previousLocalDraftAvailable) previous.treasureDescription else "",
        wishDescription = if (previousLocalDraftAvailable) previous.wishDescription else "",
        submittingSignup = false,
        signupErrorMessage = null,
        signupCandidate = SignupCandidateUi(
            signupDateText = signupTimeText,
            formation = formation,
            treasures = if (previousLocalDraftAvailable) previous.signupCandidate.treasures else emptyList(),
            wishes = if (previousLocalDraftAvailable) previous.signupCandidate.wishes else emptyList(),
        ),
        signupSubmitted = SignupSubmittedUi(
            signupDateText = signupTimeText,
            signupStatus = signupUi.signupStatus,
            formation = formation,
            selectedTreasure = signupUi.selectedTreasure?.toBattleTreasureUi(),
            selectedWish = signupUi.selectedWish?.toBattleWishUi(),
            noticeText = signupUi.signupNotice,
        ),
        selectedTreasureId = selectedTreasureId,
        selectedWishId = selectedWishId,
        lastChampion = lastChampion?.toLastChampionUi() ?: LastChampionUi(championName = "", formationText = ""),
    )
}

/**
 * Copies the guidance fields one to one. signupMode is kept as the raw string that the draft and
 * formation checks above compare against.
 */
private fun FoodBattleSignupGuidanceDto.toUi(): SignupGuidanceUi {
    return SignupGuidanceUi(
        signupMode = signupMode,
        firstFreeTitle = firstFreeTitle,
        firstFreeDescription = firstFreeDescription,
        formationActionText = formationActionText,
        formationActionHint = formationActionHint,
        nextSignupHint = nextSignupHint,
        submitText = submitText,
        treasureCostNotice = treasureCostNotice,
        signupTimeText = signupTimeText,
        signupEnergyCost = signupEnergyCost,
        signupCostText = signupCostText,
        signupRewardText = signupRewardText,
        signupUnavailableText = signupUnavailableText,
        formationRequirementText = formationRequirementText,
    )
}

/**
 * Builds the last-result tab state as a copy of previous. Summary and reward fallbacks depend on
 * the mapped status when the response has no lastResult. The reward preview and PK detail dialog
 * stay open only if they still belong to the same period.
 */
internal fun FoodBattleLastResultPageResponse.toLastResultTabUiState(
    previous: IngredientBattleUiState,
): IngredientBattleUiState {
    // An unknown status string throws here, before any state is copied.
    val status = resultStatus.toLastResultStatusUi()
    // Uses the result's period id when present. Otherwise it uses the ranking's period id, or 0
    // when the status is NoSettledResult, so a tab with no settled result always reports period 0.
    val periodId = lastResult?.periodId ?: ranking.periodId!!
        .takeUnless { status == LastResultStatusUi.NoSettledResult }
        ?: 0L
    // The reward preview stays revealed across refreshes only while the period is unchanged. For
    // example, previous period 12 and new period 13 closes it.
    val keepDetailDialog = previous.rewardPreviewRevealed &&
        previous.lastResultPeriodId == periodId
    return previous.copy(
        lastResultStatus = status,
        noRewardResultText = lastResult?.noRewardResultText.orEmpty(),
        lastResultPeriodId = periodId,
        battleDetailsAvailable = lastResult?.battleDetailsAvailable ?: false,
        battleDetailsMessage = lastResult?.battleDetailsMessage.orEmpty(),
        lastResultSummary = lastResult?.toLastResultSummaryUi() ?: when (status) {
            // Someone who did not take part still sees the ranking's period number with
            // placeholder rank, score 0 and no formation. Any other missing result shows a generic
            // no-settlement summary.
            LastResultStatusUi.NotParticipated -> LastResultSummaryUi(
                periodText = "第${ranking.periodNo}期",
                titleRankText = "未参与",
                signupDateText = "未报名",
                scoreValueText = "0",
                metaRankText = "-",
                formationText = "未报名",
            )
            else -> LastResultSummaryUi(
                periodText = "暂无结算",
                titleRankText = "-",
                signupDateText = "",
                scoreValueText = "0",
                metaRankText = "-",
                formationText = "",
            )
        },
        pkBriefList = lastResult?.pkBriefs.orEmpty().map { it.toPkBriefUi() },
        rewardClaimed = rewardClaimed,
        allRewardsClaimed = allRewardsClaimed,
        rewardPreviewRevealed = keepDetailDialog || allRewardsClaimed,
        lastReward = lastResult?.toLastRewardUi() ?: when (status) {
            // Without a result there are no taunts and no items. Only the preview text differs
            // between not participating and every other status.
            LastResultStatusUi.NotParticipated -> LastRewardUi(
                tauntCount = 0,
                pendingTauntCount = 0,
                rewardPreviewText = "你没有参加上一期食材乐斗，本期无奖励且不可鄙视对手。",
                items = emptyList(),
            )
            else -> LastRewardUi(
                tauntCount = 0,
                pendingTauntCount = 0,
                rewardPreviewText = "暂无上期结果",
                items = emptyList(),
            )
        },
        pkDetailDialog = previous.pkDetailDialog.takeIf {
            // An open PK detail dialog is kept only if details are still available and the period
            // id is unchanged. Otherwise it becomes null and the dialog closes.
            lastResult?.battleDetailsAvailable == true &&
                previous.lastResultPeriodId == periodId
        },
    )
}

/**
 * Applies a single last-result payload to previous, in the same way the page mapper does when
 * lastResult is present. Unlike that mapper, it leaves rewardPreviewRevealed untouched.
 */
internal fun FoodBattleLastResultDto.toIngredientBattleLastResultState(
    previous: IngredientBattleUiState,
): IngredientBattleUiState {
    val status = resultStatus.toLastResultStatusUi()
    return previous.copy(
        lastResultStatus = status,
        noRewardResultText = noRewardResultText,
        lastResultPeriodId = periodId,
        lastResultSummary = toLastResultSummaryUi(),
        pkBriefList = pkBriefs.map { it.toPkBriefUi() },
        rewardClaimed = rewardClaimed,
        allRewardsClaimed = allRewardsClaimed,
        lastReward = toLastRewardUi(),
        battleDetailsAvailable = battleDetailsAvailable,
        battleDetailsMessage = battleDetailsMessage,
        pkDetailDialog = previous.pkDetailDialog.takeIf {
            // Same dialog rule as the page mapper: the dialog closes when details become
            // unavailable or the period changes.
            battleDetailsAvailable && previous.lastResultPeriodId == periodId
        },
    )
}

/**
 * Maps each history item in order. A null or unparseable signupTime both show the default date
 * text.
 */
internal fun FoodBattleHistoryResponse.toHistoryUi(): List<HistoryEntryUi> {
    return items.map { dto ->
        HistoryEntryUi(
            periodId = dto.periodId,
            periodText = "第${dto.periodNo}期",
            seasonText = dto.signupTime?.toDateTextOrDefault("待定日期") ?: "待定日期",
            summaryText = dto.summaryText,
            despiseCount = dto.despiseCount,
            brickBackCount = dto.brickBackCount,
            hasUnclaimedReward = dto.hasUnclaimedReward,
            rankText = dto.rankText,
            badgeText = dto.badgeText,
            badgeBackgroundColor = dto.badgeBackgroundColor,
            badgeStrokeColor = dto.badgeStrokeColor,
            badgeTextColor = dto.badgeTextColor,
        )
    }
}

/**
 * Field-for-field copy of each ranking row, keeping the server's order.
 */
internal fun FoodBattleRankingResponse.toRankingUi(): List<SeasonChampionRowUi> {
    return items.map { dto ->
        SeasonChampionRowUi(
            periodId = dto.periodId,
            periodNo = dto.periodNo,
            restId = dto.restId,
            championName = dto.championName,
            score = dto.score,
            formationText = dto.formationText,
        )
    }
}

/**
 * Builds a match detail seen from the current player's side. Any currentSide other than "RIGHT"
 * counts as left. The title is chosen from the brief's outcome, not from the match payload.
 */
internal fun FoodBattleMatchDetailDto.toPkDetailUi(target: PkBriefUi): PkDetailUi {
    // Flipping this flag swaps which name is the enemy and which side of every compare is shown as
    // "mine".
    val currentLeft = currentSide != "RIGHT"
    val enemyName = if (currentLeft) rightPlayerName else leftPlayerName
    val outcome = target.outcome
    val systemOutcomePrefix = when (outcome) {
        PkOutcome.Win -> "[您]PK[$enemyName]留下一抹欢笑【赢】"
        PkOutcome.Lose -> "[您]PK[$enemyName]留下一抹苦笑【输】"
        PkOutcome.Draw -> "[您]PK[$enemyName]涅槃归来【复活】"
    }
    // Each compare contributes one name(level) entry, joined by '|' in compare order. For example,
    // two compares give "A(3级)|B(1级)".
    val selfLineup = compares.joinToString("|") { compare ->
        val selfSlot = if (currentLeft) compare.left else compare.right
        selfSlot.toLineupText()
    }
    val enemyLineup = compares.joinToString("|") { compare ->
        val enemySlot = if (currentLeft) compare.right else compare.left
        enemySlot.toLineupText()
    }
    // Loot is shown only for a win. showReward also needs at least one loot item, so a win with
    // empty lootItems shows no reward.
    val rewardItems = if (target.outcome == PkOutcome.Win) lootItems.map { it.toRewardItemUi() } else emptyList()
    return PkDetailUi(
        outcome = outcome,
        titleText = systemOutcomePrefix,
        resultText = resultText,
        myLineupText = "您:$selfLineup",
        enemyLineupText = "对方:$enemyLineup",
        revivalNoticeText = revivalNoticeText,
        rewardItems = rewardItems,
        showReward = target.outcome == PkOutcome.Win && rewardItems.isNotEmpty(),
    )
}

/**
 * ownedCount is converted to Int for the UI model. The other fields are copied as they are.
 */
internal fun FoodBattleTreasureDto.toBattleTreasureUi(): BattleTreasureUi {
    return BattleTreasureUi(
        id = treasureCode,
        name = treasureName,
        iconUrl = iconUrl,
        desc = description,
        ownedCount = ownedCount.toInt(),
    )
}

/**
 * The wish code becomes the UI id that selectedWishId is matched against.
 */
internal fun FoodBattleWishDto.toBattleWishUi(): BattleWishUi {
    return BattleWishUi(
        id = wishCode,
        name = wishName,
        iconUrl = iconUrl,
        desc = description,
    )
}

/**
 * Exact, case-sensitive match on the five known codes. Any other value throws
 * IllegalStateException, which aborts the whole last-result mapping.
 */
private fun String.toLastResultStatusUi(): LastResultStatusUi {
    return when (this) {
        "REWARD_AVAILABLE" -> LastResultStatusUi.RewardAvailable
        "NO_REWARD_CAN_TAUNT" -> LastResultStatusUi.NoRewardCanTaunt
        "NO_REWARD_NO_TAUNT" -> LastResultStatusUi.NoRewardNoTaunt
        "NOT_PARTICIPATED" -> LastResultStatusUi.NotParticipated
        "NO_SETTLED_RESULT" -> LastResultStatusUi.NoSettledResult
        else -> error("未知食材大乐斗上期结果状态：$this")
    }
}

/**
 * championRestId is passed only here. The empty fallbacks in the signup mapper leave it at the UI
 * model's default.
 */
private fun FoodBattleLastChampionDto.toLastChampionUi(): LastChampionUi {
    return LastChampionUi(
        championName = championName,
        formationText = formationText,
        championRestId = championRestId,
    )
}

/**
 * Slots from the server are always marked non-empty. Only ensureFiveSlots creates empty ones.
 */
private fun FoodBattleFormationSlotDto.toSlotUi(): IngredientBattleSlotUi {
    return IngredientBattleSlotUi(
        index = slotIndex,
        level = level,
        name = foodName,
        isUniversal = universal,
        isEmpty = false,
        iconCode = iconCode,
        foodCode = foodCode,
        iconUrl = iconUrl,
    )
}

/**
 * Sorts by slotIndex, then pads to exactly slots 1 to 5.
 */
internal fun List<FoodBattleFormationSlotDto>.toIngredientBattleSlotUiList(): List<IngredientBattleSlotUi> {
    val sortedSlots = sortedBy { it.slotIndex }.map { it.toSlotUi() }
    return ensureFiveSlots(sortedSlots)
}

/**
 * Returns exactly five slots indexed 1 to 5. Indices outside that range are dropped. With
 * duplicate indices the later slot wins, because associateBy keeps the last one. A missing index
 * gets an empty placeholder whose level equals its index, so slots 2 and 4 given yields
 * placeholders at 1, 3 and 5.
 */
private fun ensureFiveSlots(slots: List<IngredientBattleSlotUi>): List<IngredientBattleSlotUi> {
    val slotMap = slots.associateBy { it.index }
    return (1..5).map { index ->
        slotMap[index] ?: IngredientBattleSlotUi(
            index = index,
            level = index,
            name = "空位",
            isUniversal = false,
            isEmpty = true,
            iconCode = "",
        )
    }
}

/**
 * A null rankNo shows "-" in both rank fields. Otherwise the title gets a '#' prefix, so rank 7
 * gives "#7" and "7".
 */
private fun FoodBattleLastResultDto.toLastResultSummaryUi(): LastResultSummaryUi {
    return LastResultSummaryUi(
        periodText = "第${periodNo}期",
        titleRankText = rankNo?.let { "#$it" } ?: "-",
        signupDateText = signupStartTime.toDateTextOrDefault("待定日期"),
        scoreValueText = "$score",
        metaRankText = rankNo?.toString() ?: "-",
        formationText = formationText,
    )
}

/**
 * BYE counts as a win and REVIVED maps to Draw. Every other string, including unknown ones,
 * becomes Lose.
 */
private fun FoodBattlePkBriefDto.toPkBriefUi(): PkBriefUi {
    return PkBriefUi(
        roundIndex = roundNo,
        opponentName = opponentName,
        outcome = when (outcome) {
            "WIN", "BYE" -> PkOutcome.Win
            "REVIVED" -> PkOutcome.Draw
            else -> PkOutcome.Lose
        },
        matchId = matchId,
        opponentRestId = opponentRestId,
    )
}

/**
 * Flattens the items of all reward groups into one list. The pending taunt count is the number of
 * despise targets, not despiseCount.
 */
private fun FoodBattleLastResultDto.toLastRewardUi(): LastRewardUi {
    val items = rewards.flatMap { it.items }.map { it.toRewardItemUi() }
    return LastRewardUi(
        tauntCount = despiseCount,
        pendingTauntCount = despiseTargets.size,
        rewardPreviewText = when {
            // The order matters. No rewards and no taunts gets the combined message and is checked
            // before the plain no-reward case. When rewards exist, the preview text is empty.
            rewards.isEmpty() && despiseCount <= 0 -> "本期暂无可领取奖励，也不可鄙视失败者"
            rewards.isEmpty() -> "本期暂无可领取奖励"
            else -> ""
        },
        items = items,
    )
}

private fun FoodBattleRewardItemDto.toRewardItemUi(): RewardItemUi {
    return RewardItemUi(
        type = when {
            // itemType FOOD is checked first, so a FOOD item whose code starts with universal_food
            // is still an Ingredient. Only non-FOOD items can become UniversalIngredient.
            itemType == "FOOD" -> RewardItemTypeUi.Ingredient
            itemCode.startsWith("universal_food") -> RewardItemTypeUi.UniversalIngredient
            else -> RewardItemTypeUi.Prop
        },
        name = itemName,
        count = count,
        ingredientLevel = level,
    )
}

/**
 * Flattens every reward group's items into one list, in the same way the last-result reward
 * mapping does.
 */
internal fun FoodBattleHistoryDetailDto.toHistoryDetailUi(): HistoryDetailUi {
    return HistoryDetailUi(
        formationText = formationText,
        battleSummaryText = battleSummaryText,
        allRewardsClaimed = allRewardsClaimed,
        hasUnclaimedReward = hasUnclaimedReward,
        rewards = rewards.flatMap { reward -> reward.items.map { it.toRewardItemUi() } },
    )
}

/**
 * Renders one lineup entry as the food name followed by its level in parentheses.
 */
private fun FoodBattleMatchFormationSlotDto.toLineupText(): String {
    return "$foodName(${level}级)"
}

/**
 * Keeps only the text before the first 'T' and reformats year-month-day as zero-padded yyyy.mm.dd.
 * For example, "1-2-3T00:00" gives "0001.02.03". Input without a 'T', with fewer than three '-'
 * parts, or with a non-numeric part returns defaultText. Parts after the third are ignored.
 */
private fun String.toDateTextOrDefault(defaultText: String): String {
    val dateText = substringBefore('T', "")
    val parts = dateText.split("-")
    if (parts.size < 3) return defaultText
    val year = parts[0].toIntOrNull() ?: return defaultText
    val month = parts[1].toIntOrNull() ?: return defaultText
    val day = parts[2].toIntOrNull() ?: return defaultText
    return "${year.toString().padStart(4, '0')}.${month.toString().padStart(2, '0')}.${day.toString().padStart(2, '0')}"
}
