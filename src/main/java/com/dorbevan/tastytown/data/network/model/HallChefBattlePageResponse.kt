/*
 * Holds one decoded chef battle page: runtime state, rules, limits, areas, the player's data,
 * quick challenge, notices and dynamics, mapped from serialized fields by kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only runtime, areaConfigVersion and area lack defaults, so decoding fails when any is missing,
 * while other absent keys fall back to empty lists, an empty string or no-argument instances.
 */
@Serializable
data class HallChefBattlePageResponse(
    val runtime: HallChefBattleRuntimeResponse,
    val areaConfigVersion: Long,
    val rules: HallChefBattleRuleConfigResponse = HallChefBattleRuleConfigResponse(),
    val limit: HallChefBattleLimitResponse = HallChefBattleLimitResponse(),
    val areas: List<HallChefBattleAreaResponse> = emptyList(),
    val area: HallChefBattleAreaResponse,
    val my: HallChefBattleMyResponse = HallChefBattleMyResponse(),
    val quickChallenge: HallChefBattleQuickChallengeResponse = HallChefBattleQuickChallengeResponse(),
    val broadcastNotices: List<HallChefBattleBroadcastNoticeResponse> = emptyList(),
    val broadcastIconUrl: String = "",
    val dynamics: List<HallChefBattleDynamicResponse> = emptyList(),
)
