package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/** 单个规则段 */
@Serializable
data class HallChefBattleRuleSectionResponse(
    val title: String = "",
    val items: List<String> = emptyList()
)
