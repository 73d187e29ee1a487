/*
 * Turns the darts UI state into one screen snapshot that has three fixed round rows and a display
 * phase. Completed rounds are found by round number and turned into hit points and results through
 * DartboardRules and DartsRing. Rounds that are not finished show only the aim areas that apply to
 * them. The rest of the state fields are copied across unchanged.
 */
package com.dorbevan.tastytown.ui.bar.contract

import com.dorbevan.tastytown.ui.bar.state.BarDartsUiState

/**
 * 把 [BarDartsUiState] 归一为飞镖屏幕快照。
 */
fun BarDartsUiState.toDartsGameSnapshot(): DartsGameSnapshot {
    val animatingRound = animationRoundNo
    // While an animation runs, the shown round is the animating one rather than roundNo; for
    // example, animationRoundNo 2 and roundNo 3 show round 2.
    val displayRound = animationRoundNo ?: roundNo
    // If two completed rounds share a number, associateBy keeps the last one.
    val byRound = completedRounds.associateBy { it.roundNo }
    // There are always exactly three rows; a completed round numbered outside 1 to 3 is not shown.
    val rounds = (1..3).map { n ->
        val done = byRound[n]
        when {
            done != null -> {
                // displayFor gives a pair, split here into the hit point and the throw result.
                val (pHit, pRes) = DartboardRules.displayFor(
                    done.playerHitPointCode,
                    done.playerScore,
                )
                val (nHit, nRes) = DartboardRules.displayFor(
                    done.npcHitPointCode,
                    done.npcScore,
                )
                DartsRoundDisplay(
                    playerAimArea = DartsRing.fromApiCode(done.playerAimArea),
                    npcAimArea = DartsRing.fromApiCode(done.npcAimArea),
                    playerHit = pHit,
                    npcHit = nHit,
                    playerResult = pRes,
                    npcResult = nRes,
                )
            }

            // 未完成的轮次：玩家选区与 NPC 待定选区各自独立判断
            else -> DartsRoundDisplay(
                playerAimArea = if (n == displayRound) DartsRing.fromApiCode(selectedPlayerAimArea) else null,
                npcAimArea = if (n == roundNo && gameStatus != "FINISHED") {
                    // Only the current, unfinished round shows the NPC's pending choice.
                    DartsRing.fromApiCode(pendingNpcAimArea)
                } else {
                    null
                },
                playerHit = null,
                npcHit = null,
                playerResult = null,
                npcResult = null,
            )
        }
    }
    // Check order sets priority: an animating round shows Throwing even when the status is
    // FINISHED.
    val phase = when {
        animatingRound != null -> DartsPhase.Throwing
        gameStatus == "FINISHED" -> DartsPhase.Finished
        // A ticket shortage counts only in READY; for example, ticketCount 0 with
        // consumeGoodsCount 1 gives TicketNotEnough.
        gameStatus == "READY" && ticketCount < consumeGoodsCount -> DartsPhase.TicketNotEnough
        else -> DartsPhase.Choosing
    }
    // The snapshot's roundNo is displayRound, so it follows the animation.
    return DartsGameSnapshot(
        phase = phase,
        gameStatus = gameStatus,
        roundNo = displayRound,
        playerTotalScore = playerTotalScore,
        npcTotalScore = npcTotalScore,
        consumeGoodsName = consumeGoodsName,
        headerImageUrl = headerImageUrl,
        consumeGoodsImageUrl = consumeGoodsImageUrl,
        consumeGoodsCount = consumeGoodsCount,
        ticketCount = ticketCount,
        remainingSeconds = remainingSeconds,
        todayPoints = todayPoints,
        todayRank = todayRank,
        dartsTrophy = dartsTrophy,
        dartsTrophyImageUrl = dartsTrophyImageUrl,
        wenjieLine = wenjieLine,
        settlementText = settlementText,
        resultType = resultType,
        finishType = finishType,
        finalRewards = finalRewards,
        displayRounds = rounds,
    )
}
