package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 厨具强化 - 单个厨具条目。
 */
@Serializable
data class KitchenwareEnhanceItemDto(
    val id: Long = 0,
    val name: String = "",
    val iconUrl: String = "",
    val totalAttrPoints: Int = 0,
    val level: Int = 1,
    val quality: String = "",
    val rating: String = "D",
    val attrs: List<KitchenwareEnhanceAttrDto> = emptyList(),
    val canEnhance: Boolean = false,
    val cannotEnhanceType: String = "NONE",
    val cannotEnhanceReason: String = "",
    val successRateText: String = "",
    val failCount: Int = 0
)
