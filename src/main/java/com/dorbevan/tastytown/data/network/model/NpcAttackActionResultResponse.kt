/*
 * Carries one attack action's outcome: tallies, raw versus applied damage, and the resulting HP
 * change.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding requires every key.
 */
@Serializable
data class NpcAttackActionResultResponse(
    val actionSeq: Int,
    val actionItemCode: String,
    val outcomeDrawCount: Int,
    val hitCount: Int,
    val criticalCount: Int,
    val dodgeCount: Int,
    val rawDamage: Long,
    val appliedDamage: Long,
    val hpBefore: Long,
    val hpAfter: Long,
    val resultMessage: String,
    val roundStatusAfter: String
)
