/*
 * Decodes a titled rule section; missing fields fall back to empty text and list.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ContestChefBattleRuleSectionResponse(
    val title: String = "",
    val items: List<String> = emptyList()
)
