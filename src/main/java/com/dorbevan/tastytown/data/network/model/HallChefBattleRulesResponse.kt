package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/** 主厨争霸赛规则说明 */
@Serializable
data class HallChefBattleRulesResponse(
    val title: String = "",
    val sections: List<HallChefBattleRuleSectionResponse> = emptyList()
)
