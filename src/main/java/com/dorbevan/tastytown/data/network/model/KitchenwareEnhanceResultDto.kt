package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/** 强化结果 */
@Serializable
data class KitchenwareEnhanceResultDto(
    val type: String = "",
    val title: String = "",
    val summary: String = "",
    val successCount: Int = 0,
    val gained: List<String> = emptyList(),
    val lost: List<String> = emptyList(),
    val qualityFrom: String = "",
    val qualityTo: String = "",
    val ratingFrom: String = "",
    val ratingTo: String = ""
)
