package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/* =========================
 * RULES (API shape)
 * ========================= */

@Serializable
data class StaffBonusRuleSectionResponse(
    val title: String = "",
    val items: List<String> = emptyList()
)
