/*
 * Serializable shape of a titled rule set whose sections keep their list order.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyRulesResponse(
    val title: String,
    val sections: List<SpecialtyRuleSectionResponse>,
)
