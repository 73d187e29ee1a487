/*
 * Top-level rules payload: a title and its list of sections, both empty when absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BarCupGuessRulesResponse(
    val title: String = "",
    val sections: List<BarCupGuessRuleSectionResponse> = emptyList(),
)
