/*
 * Serializable staff work rules payload: a title and its sections, each empty when absent from the
 * JSON.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffWorkRulesResponse(
    val title: String = "",
    val sections: List<StaffWorkRuleSectionResponse> = emptyList(),
)
