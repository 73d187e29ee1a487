/*
 * Holds a title and ordered rule sections; missing JSON fields decode as empty defaults.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffHireRulesResponse(
    val title: String = "",
    val sections: List<StaffHireRuleSectionResponse> = emptyList(),
)
