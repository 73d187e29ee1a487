/*
 * Converts network responses for the bar page, its Rps, cup-guess and darts games, and the
 * mystery-coupon dialog into UI state objects. Each game-page mapper takes the previous UI state
 * and keeps the client-side submitting flag from it, while the rest comes from the new server
 * snapshot. Reward lists and the darts snapshot are checked with require, and Rps choice codes
 * with error. A malformed response therefore throws IllegalArgumentException or
 * IllegalStateException instead of producing state, and callers must handle that. Reward names
 * pass through one shared helper that appends a food level.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.BarCupGuessPageResponse
import com.dorbevan.tastytown.data.network.model.BarDartsPageResponse
import com.dorbevan.tastytown.data.network.model.BarPageResponse
import com.dorbevan.tastytown.data.network.model.BarRpsPageResponse
import com.dorbevan.tastytown.data.network.model.BarRpsPlayResponse
import com.dorbevan.tastytown.data.network.model.CupGuessRewardResponse
import com.dorbevan.tastytown.data.network.model.MysteryCouponDialogResponse
import com.dorbevan.tastytown.ui.bar.contract.BarGameUi
import com.dorbevan.tastytown.ui.bar.contract.BarIntroUi
import com.dorbevan.tastytown.ui.bar.contract.BarNpcUi
import com.dorbevan.tastytown.ui.bar.contract.DartboardRules
import com.dorbevan.tastytown.ui.bar.state.BarCupGuessAdvancedPromptUi
import com.dorbevan.tastytown.ui.bar.state.BarCupGuessCopywritingUi
import com.dorbevan.tastytown.ui.bar.state.BarCountdownSyncState
import com.dorbevan.tastytown.ui.bar.state.BarCupGuessUiState
import com.dorbevan.tastytown.ui.bar.state.BarDartsCompletedRoundUi
import com.dorbevan.tastytown.ui.bar.state.BarDartsRewardUi
import com.dorbevan.tastytown.ui.bar.state.BarDartsTrophyUi
import com.dorbevan.tastytown.ui.bar.state.BarDartsUiState
import com.dorbevan.tastytown.ui.bar.state.BarRpsChoiceUi
import com.dorbevan.tastytown.ui.bar.state.BarRpsPlayUi
import com.dorbevan.tastytown.ui.bar.state.BarRpsRewardUi
import com.dorbevan.tastytown.ui.bar.state.BarRpsUiState
import com.dorbevan.tastytown.ui.bar.state.BarUiState
import com.dorbevan.tastytown.ui.bar.state.CupGuessRewardUi
import com.dorbevan.tastytown.ui.home.contract.MysteryCouponDialogUi
import com.dorbevan.tastytown.ui.home.contract.MysteryCouponSourceUi

/**
 * Builds the lobby state. The three leading positional arguments are fixed constants, not values
 * from the response.
 */
fun BarPageResponse.toUiState(): BarUiState {
    // Hidden games are dropped before mapping, so every BarGameUi produced here has visible set to
    // true. Disabled games are kept and still carry their enabled flag.
    return BarUiState(
        true,
        false,
        null,
        pageTitle = pageTitle,
        signboardTitle = signboardTitle,
        npc = BarNpcUi(
            name = npc.name,
            title = npc.title,
            portraitUrl = npc.portraitUrl,
            tagline = npc.tagline,
            footerText = npc.footerText
        ),
        intro = BarIntroUi(
            title = intro.title,
            subtitle = intro.subtitle
        ),
        games = games.filter { it.visible }.map {
            BarGameUi(
                gameCode = it.gameCode,
                title = it.title,
                subtitle = it.subtitle,
                tagLabel = it.tagLabel,
                rewardContent = it.rewardContent,
                entryButtonText = it.entryButtonText,
                visible = it.visible,
                enabled = it.enabled,
                imageUrl = it.imageUrl
            )
        }
    )
}

/**
 * Rebuilds Rps page state from a fresh snapshot. Only the submitting flag is taken from previous.
 * The mystery-coupon dialog is forced hidden here, unlike the cup-guess and darts mappers, which
 * keep the dialog from previous.
 */
fun BarRpsPageResponse.toUiState(previous: BarRpsUiState): BarRpsUiState {
    return BarRpsUiState(
        true,
        0L,
        BarCountdownSyncState.IDLE,
        false,
        previous.submitting,
        null,
        pageTitle = pageTitle,
        ruleLine = ruleLine,
        roundStartLine = roundStartLine,
        rewardRuleHint = rewardRuleHint,
        consumeGoodsName = consumeGoodsName,
        headerImageUrl = headerImageUrl,
        consumeGoodsImageUrl = consumeGoodsImageUrl,
        readyLeftImageUrl = readyLeftImageUrl,
        readyRightImageUrl = readyRightImageUrl,
        ticketCount = ticketCount,
        currentWinStreak = currentWinStreak,
        maxWinStreak = maxWinStreak,
        streakRemainingSeconds = streakRemainingSeconds,
        choices = choices.map {
            BarRpsChoiceUi(
                choiceCode = it.choiceCode,
                label = it.label,
                imageUrl = it.imageUrl
            )
        },
        mysteryCouponDialogVisible = false
    )
}

/**
 * Resolves the server's player and system choice codes against the choices already on the page.
 * Pass the choices list from the current BarRpsUiState; a code missing from it makes toChoiceUi
 * throw. Each reward is validated before display, so one bad reward fails the whole result.
 */
fun BarRpsPlayResponse.toUi(choices: List<BarRpsChoiceUi>): BarRpsPlayUi {
    return BarRpsPlayUi(
        playerChoice = playerChoice.toChoiceUi(choices),
        systemChoice = systemChoice.toChoiceUi(choices),
        resultType = resultType,
        wenjieLine = wenjieLine,
        rewardText = rewardText,
        rewards = rewards.map {
            // Rps rewards may be FOOD, GOODS or GOLD. Any other type throws
            // IllegalArgumentException with the offending type in the message.
            require(it.rewardType in setOf("FOOD", "GOODS", "GOLD")) { "猜拳奖励类型无效：${it.rewardType}" }
            // A reward needs a non-blank name, a quantity of at least 1 and a non-negative iconId.
            // For example, a quantity of 0 throws.
            require(it.name.isNotBlank() && it.quantity > 0 && it.iconId >= 0) { "猜拳奖励内容无效" }
            // A discarded reward must explain why: discarded=true with a blank reason throws. A
            // kept reward may have any reason, including blank.
            require(!it.discarded || it.discardReason.isNotBlank()) { "猜拳丢弃奖励缺少具体原因" }
            BarRpsRewardUi(
                rewardType = it.rewardType,
                name = barRewardDisplayName(it.rewardType, it.name, it.foodLevel),
                quantity = it.quantity,
                imageUrl = it.imageUrl,
                discarded = it.discarded,
                discardReason = it.discardReason
            )
        },
        streakAfter = streakAfter,
        maxWinStreak = maxWinStreak,
        streakRemainingSeconds = streakRemainingSeconds,
        ticketCount = ticketCount
    )
}

/**
 * Looks up the first choice whose code equals this string. When no choice matches, error throws
 * IllegalStateException instead of returning a placeholder.
 */
private fun String.toChoiceUi(choices: List<BarRpsChoiceUi>): BarRpsChoiceUi =
    choices.firstOrNull { it.choiceCode == this }
        ?: error("猜拳结果包含页面未声明的出拳编码：$this")

/**
 * Maps the cup-guess snapshot. A null gameNo becomes an empty string. The reward lists are
 * validated through toCupGuessUi, and the submitting flag, both mystery-coupon fields and the
 * rules dialog come unchanged from previous, so a refresh never closes an open dialog.
 */
fun BarCupGuessPageResponse.toUiState(previous: BarCupGuessUiState): BarCupGuessUiState {
    return BarCupGuessUiState(
        true,
        0L,
        BarCountdownSyncState.IDLE,
        false,
        previous.submitting,
        pageTitle = pageTitle,
        consumeGoodsName = consumeGoodsName,
        headerImageUrl = headerImageUrl,
        consumeGoodsImageUrl = consumeGoodsImageUrl,
        cupCorrectImageUrl = cupCorrectImageUrl,
        cupWrongImageUrl = cupWrongImageUrl,
        cupPendingImageUrl = cupPendingImageUrl,
        cupShufflingImageUrl = cupShufflingImageUrl,
        ticketCount = ticketCount,
        gameNo = gameNo.orEmpty(),
        gameStatus = gameStatus,
        roundNo = roundNo,
        passedRoundNo = passedRoundNo,
        cupCount = cupCount,
        consumeGoodsCount = consumeGoodsCount,
        remainingSeconds = remainingSeconds,
        selectedCupNo = selectedCupNo,
        winningCupNo = winningCupNo,
        resultType = resultType,
        finishType = finishType,
        wenjieLine = wenjieLine,
        protectedRewards = protectedRewards.map { it.toCupGuessUi() },
        riskRewards = riskRewards.map { it.toCupGuessUi() },
        reclaimedRewards = reclaimedRewards.map { it.toCupGuessUi() },
        finalRewards = finalRewards.map { it.toCupGuessUi() },
        availableActions = availableActions,
        copywriting = BarCupGuessCopywritingUi(
            stageTitle = copywriting.stageTitle,
            stageHint = copywriting.stageHint,
            rewardPocketHint = copywriting.rewardPocketHint,
            protectedRewardTitle = copywriting.protectedRewardTitle,
            currentRewardTitle = copywriting.currentRewardTitle,
            reclaimedRewardTitle = copywriting.reclaimedRewardTitle,
            resultText = copywriting.resultText,
            advancedPrompt = copywriting.advancedPrompt?.let {
                // advancedPrompt stays null when the response has none, so the UI can tell that
                // the prompt is absent.
                BarCupGuessAdvancedPromptUi(
                    title = it.title,
                    description = it.description
                )
            }
        ),
        mysteryCouponDialog = previous.mysteryCouponDialog,
        mysteryCouponDialogVisible = previous.mysteryCouponDialogVisible,
        rulesDialog = previous.rulesDialog
    )
}

/**
 * Cup-guess rewards accept only FOOD or GOODS; GOLD, which Rps and darts allow, throws here.
 * Unlike those mappers, name, quantity and iconId are not checked.
 */
private fun CupGuessRewardResponse.toCupGuessUi(): CupGuessRewardUi {
    require(rewardType in setOf("FOOD", "GOODS")) { "猜酒杯奖励类型无效" }
    require(!discarded || discardReason.isNotBlank()) { "猜酒杯丢弃奖励缺少具体原因" }
    return CupGuessRewardUi(
        itemCode = if (rewardType == "FOOD") foodCode else goodsCode,
        rewardType = rewardType,
        name = barRewardDisplayName(rewardType, name, foodLevel),
        quantity = quantity,
        imageUrl = imageUrl,
        discarded = discarded,
        discardReason = discardReason
    )
}

/**
 * Validates a darts snapshot, then maps it. Status-independent checks run first, then per-status
 * rules, then per-round and reward checks inside the mapping. The first failed require aborts the
 * whole conversion.
 */
fun BarDartsPageResponse.toUiState(
    previous: BarDartsUiState,
    animationRoundNo: Int?
): BarDartsUiState {
    // Only READY, PLAYING and FINISHED are accepted, which makes the when below exhaustive in
    // practice.
    require(gameStatus in setOf("READY", "PLAYING", "FINISHED")) { "飞镖页面状态无效：$gameStatus" }
    require(consumeGoodsCount > 0) { "飞镖消耗道具数量无效：$consumeGoodsCount" }
    require(roundNo in 1..3) { "飞镖当前轮次无效：$roundNo" }
    // Completed rounds must have distinct round numbers and arrive in strictly ascending order.
    // For example, [1, 2] passes, while [2, 1] or [1, 1] throws.
    require(completedRounds.map { it.roundNo }.distinct().size == completedRounds.size) {
        "飞镖已完成轮次重复"
    }
    require(completedRounds.zipWithNext().all { (left, right) -> left.roundNo < right.roundNo }) {
        "飞镖已完成轮次顺序无效"
    }
    when (gameStatus) {
        "READY" -> {
            // READY is a game not yet started: no gameNo, round 1 and no completed rounds.
            require(gameNo == null && roundNo == 1 && completedRounds.isEmpty()) { "飞镖准备态快照无效" }
            require(pendingNpcAimArea in setOf("INNER", "MIDDLE", "OUTER")) { "飞镖准备态缺少 NPC 瞄准环" }
            require(settlementText.isBlank()) { "飞镖准备态不应包含结算文案" }
        }

        "PLAYING" -> {
            // PLAYING requires round 2 or 3, with exactly roundNo - 1 completed rounds. For
            // example, roundNo 3 needs two completed rounds. roundNo 1 is only valid while READY.
            require(!gameNo.isNullOrBlank() && roundNo in 2..3) { "飞镖进行态快照无效" }
            require(pendingNpcAimArea in setOf("INNER", "MIDDLE", "OUTER")) { "飞镖进行态缺少 NPC 瞄准环" }
            require(completedRounds.size == roundNo - 1) { "飞镖进行态已完成轮次无效" }
            require(settlementText.isBlank()) { "飞镖进行态不应包含结算文案" }
        }

        "FINISHED" -> {
            // A FINISHED game has no pending NPC aim, because no further throw is expected.
            require(!gameNo.isNullOrBlank() && pendingNpcAimArea == null) { "飞镖结束态快照无效" }
            require(resultType in setOf("WIN", "LOSE", "DRAW") && finishType in setOf("NORMAL", "TIMEOUT")) {
                "飞镖结束结果无效"
            }
            // A NORMAL finish means all three rounds were played: roundNo 3 with three completed
            // rounds.
            if (finishType == "NORMAL") {
                require(roundNo == 3 && completedRounds.size == 3) { "飞镖正常结束轮次无效" }
            } else {
                // A TIMEOUT finish needs one or two completed rounds, with roundNo equal to the
                // last of them. For example, rounds [1, 2] require roundNo 2. The size check runs
                // first, so last() is never called on an empty list.
                require(completedRounds.size in 1..2 && roundNo == completedRounds.last().roundNo) {
                    "飞镖超时结束轮次无效"
                }
            }
            require(settlementText.isNotBlank()) { "飞镖结束态缺少结算文案" }
        }
    }
    // Only animate a round that this snapshot completes for the first time.
    val confirmedAnimationRoundNo = animationRoundNo?.takeIf { submittedRoundNo ->
        finishType != "TIMEOUT" &&
            completedRounds.any { it.roundNo == submittedRoundNo } &&
            previous.completedRounds.none { it.roundNo == submittedRoundNo }
    }
    // confirmedAnimationRoundNo traced: if the caller passes 2 and this snapshot has rounds [1, 2]
    // while previous had only [1], it stays 2. It becomes null if previous already had round 2, if
    // the snapshot lacks it, or if the game timed out.
    return BarDartsUiState(
        true,
        0L,
        BarCountdownSyncState.IDLE,
        false,
        previous.submitting,
        null,
        pageTitle = pageTitle,
        consumeGoodsName = consumeGoodsName,
        headerImageUrl = headerImageUrl,
        consumeGoodsImageUrl = consumeGoodsImageUrl,
        consumeGoodsCount = consumeGoodsCount,
        ticketCount = ticketCount,
        gameNo = gameNo,
        gameStatus = gameStatus,
        roundNo = roundNo,
        pendingNpcAimArea = pendingNpcAimArea,
        completedRounds = completedRounds.map {
            DartboardRules.displayFor(it.playerHitPointCode, it.playerScore)
            DartboardRules.displayFor(it.npcHitPointCode, it.npcScore)
            // Each round number must lie in 1..3, and both aim areas must be INNER, MIDDLE or
            // OUTER.
            require(it.roundNo in 1..3) { "飞镖轮次无效：${it.roundNo}" }
            require(it.playerAimArea in setOf("INNER", "MIDDLE", "OUTER")) {
                "玩家飞镖瞄准环无效：${it.playerAimArea}"
            }
            require(it.npcAimArea in setOf("INNER", "MIDDLE", "OUTER")) {
                "NPC 飞镖瞄准环无效：${it.npcAimArea}"
            }
            BarDartsCompletedRoundUi(
                roundNo = it.roundNo,
                npcAimArea = it.npcAimArea,
                playerAimArea = it.playerAimArea,
                playerHitPointCode = it.playerHitPointCode,
                playerScore = it.playerScore,
                npcHitPointCode = it.npcHitPointCode,
                npcScore = it.npcScore
            )
        },
        playerTotalScore = playerTotalScore,
        npcTotalScore = npcTotalScore,
        remainingSeconds = remainingSeconds,
        resultType = resultType,
        finishType = finishType,
        todayPoints = todayPoints,
        todayRank = todayRank,
        dartsTrophy = dartsTrophy?.let {
            // A trophy, when present, needs non-blank name, effect text and expiry, plus a
            // positive remaining time. A trophy with 0 seconds left throws instead of being shown
            // as expired.
            require(it.name.isNotBlank()) { "飞镖奖杯名称为空" }
            require(it.effectText.isNotBlank()) { "飞镖奖杯作用文案为空" }
            require(it.expireAt.isNotBlank()) { "飞镖奖杯有效时间为空" }
            require(it.remainingSeconds > 0) { "飞镖奖杯剩余时间无效：${it.remainingSeconds}" }
            BarDartsTrophyUi(
                name = it.name,
                imageUrl = it.imageUrl,
                effectText = it.effectText,
                expireAt = it.expireAt,
                remainingSeconds = it.remainingSeconds
            )
        },
        dartsTrophyImageUrl = dartsTrophyImageUrl,
        wenjieLine = wenjieLine,
        settlementText = settlementText,
        finalRewards = finalRewards.map {
            // Darts rewards follow the Rps rules and also need a non-blank itemCode.
            require(it.itemCode.isNotBlank()) { "飞镖奖励候选编码为空" }
            require(it.rewardType in setOf("FOOD", "GOODS", "GOLD")) { "飞镖奖励类型无效：${it.rewardType}" }
            require(it.name.isNotBlank() && it.quantity > 0 && it.iconId >= 0) { "飞镖奖励内容无效" }
            require(!it.discarded || it.discardReason.isNotBlank()) { "飞镖丢弃奖励缺少具体原因" }
            BarDartsRewardUi(
                itemCode = it.itemCode,
                rewardType = it.rewardType,
                name = barRewardDisplayName(it.rewardType, it.name, it.foodLevel),
                quantity = it.quantity,
                imageUrl = it.imageUrl,
                discarded = it.discarded,
                discardReason = it.discardReason
            )
        },
        selectedPlayerAimArea = previous.selectedPlayerAimArea,
        animationRoundNo = confirmedAnimationRoundNo,
        mysteryCouponDialog = previous.mysteryCouponDialog,
        mysteryCouponDialogVisible = previous.mysteryCouponDialogVisible,
        rulesDialog = previous.rulesDialog
    )
}

/**
 * Maps the coupon dialog. Each source keeps only its title, and a missing primaryActionGoodsCode
 * becomes an empty string, not null.
 */
fun MysteryCouponDialogResponse.toUi(): MysteryCouponDialogUi {
    return MysteryCouponDialogUi(
        title = title,
        subtitle = subtitle,
        items = items.map { MysteryCouponSourceUi(it.title) },
        closeButtonText = closeButtonText,
        primaryButtonText = primaryButtonText,
        primaryActionGoodsCode = primaryActionGoodsCode.orEmpty()
    )
}

/**
 * Only FOOD rewards with a level above zero get a suffix. For example, name "Soup" with level 2
 * yields "Soup(2级)". A level of 0 or null, or any non-FOOD type, returns the name unchanged.
 */
private fun barRewardDisplayName(rewardType: String, name: String, foodLevel: Int?): String {
    return if (rewardType == "FOOD" && foodLevel != null && foodLevel > 0) "$name(${foodLevel}级)" else name
}
