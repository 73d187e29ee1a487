package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 殿堂名厨挑战次数信息。
 */
@Serializable
data class HallChefBattleLimitResponse(
    val dailyBaseRemainingCount: Int = 0,
    val chefBattleTokenRemainingCount: Int = 0,
    val chefBattleTokenGoodsCode: String = "",
    val chefBattleTokenIconUrl: String = "",
    val dailyTotalRemainingCount: Int = 0,
    val arenaRemainingCount: Int = 0,
    val cooldownRemainingSeconds: Int = 0,
)
