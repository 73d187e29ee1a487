package com.dorbevan.tastytown.ui.bar.contract

import com.dorbevan.tastytown.ui.bar.state.BarDartsRewardUi
import com.dorbevan.tastytown.ui.bar.state.BarDartsTrophyUi

/** 飞镖界面的状态快照。 */
data class DartsGameSnapshot(
    val phase: DartsPhase,
    val gameStatus: String,
    val roundNo: Int,
    val playerTotalScore: Int,
    val npcTotalScore: Int,
    val consumeGoodsName: String,
    val headerImageUrl: String,
    val consumeGoodsImageUrl: String,
    val consumeGoodsCount: Int,
    val ticketCount: Long,
    val remainingSeconds: Long,
    val todayPoints: Long,
    val todayRank: String,
    /** 今日奖杯，为 null 表示无。 */
    val dartsTrophy: BarDartsTrophyUi?,
    val dartsTrophyImageUrl: String,
    val wenjieLine: String,
    val settlementText: String,
    val resultType: String?,
    val finishType: String?,
    val finalRewards: List<BarDartsRewardUi>,
    val displayRounds: List<DartsRoundDisplay>,
)
