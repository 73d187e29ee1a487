/*
 * Decodes a titled rules document of nested sections; absent fields become empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarDartsRulesResponse(
    val title: String = "",
    val sections: List<BarDartsRuleSectionResponse> = emptyList(),
)
