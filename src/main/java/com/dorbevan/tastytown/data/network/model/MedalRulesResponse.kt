/*
 * Holds the whole medal rules payload as a title plus nested sections, each empty when absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalRulesResponse(
    val title: String = "",
    val sections: List<MedalRuleSectionResponse> = emptyList(),
)
