package com.dorbevan.tastytown.ui.temple.contract

import com.dorbevan.tastytown.ui.battle.contract.BattleJudgeCommentUi

/**
 * 回合记录数据类，保存对战回合的评分与评语。
 */
data class RoundRecord(
    val roundNo: Int,
    val myRoundScore: Int,
    val npcRoundScore: Int,
    val myDishName: String,
    val npcDishName: String,
    val judges: List<BattleJudgeCommentUi>
)
