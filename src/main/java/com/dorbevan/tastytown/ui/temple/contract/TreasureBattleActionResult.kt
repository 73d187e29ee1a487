/*
 * Immutable value holding one action's counts, damage figures and hit points before and after it.
 */
package com.dorbevan.tastytown.ui.temple.contract

/**
 * Without arguments, every number is zero and roundStatusAfter is READY.
 */
data class TreasureBattleActionResult(
    val actionSeq: Int = 0,
    val actionItemCode: String = "",
    val outcomeDrawCount: Int = 0,
    val hitCount: Int = 0,
    val criticalCount: Int = 0,
    val dodgeCount: Int = 0,
    val rawDamage: Long = 0L,
    val appliedDamage: Long = 0L,
    val hpBefore: Long = 0L,
    val hpAfter: Long = 0L,
    val resultMessage: String = "",
    val roundStatusAfter: TreasureBattleRoundStatus = TreasureBattleRoundStatus.READY,
)
