package com.dorbevan.tastytown.ui.bar.contract

/** 单轮展示数据。 */
data class DartsRoundDisplay(
    val playerAimArea: DartsRing? = null,
    val npcAimArea: DartsRing? = null,
    val playerHit: HitPoint? = null,
    val npcHit: HitPoint? = null,
    val playerResult: ThrowResult? = null,
    val npcResult: ThrowResult? = null,
)
