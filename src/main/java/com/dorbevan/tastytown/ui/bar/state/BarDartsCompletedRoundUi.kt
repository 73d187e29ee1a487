package com.dorbevan.tastytown.ui.bar.state

/**
 * 酒馆飞镖已完成回合的双方瞄准区域、命中点和得分。
 */
data class BarDartsCompletedRoundUi(
    val roundNo: Int,
    val npcAimArea: String,
    val playerAimArea: String,
    val playerHitPointCode: String,
    val playerScore: Int,
    val npcHitPointCode: String,
    val npcScore: Int
)
