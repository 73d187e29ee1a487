/*
 * Serializable API shape for staff bonus rules: a title plus its rule sections.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when the title or sections are missing.
 */
@Serializable
data class StaffBonusRulesResponse(
    val title: String = "",
    val sections: List<StaffBonusRuleSectionResponse> = emptyList()
)
