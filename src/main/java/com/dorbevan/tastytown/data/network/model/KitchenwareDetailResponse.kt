package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/** 廚具詳情回傳的狀態 */
@Serializable
data class KitchenwareDetailResponse(
    val kitchenwareId: Long,
    val slot: String,
    val quality: String,
    val name: String,
    val iconUrl: String = "",
    val level: Int,
    val ratingLabel: String,
    val equipped: Boolean = false,
    val replaceOnEquip: Boolean = false,
    val setName: String = "",
    val attrs: List<KitchenwareDetailAttrDto> = emptyList(),
    val gems: List<KitchenwareDetailGemDto> = emptyList(),
    val maxSockets: Int = 0,
    val maxSocketCount: Int = 3,
    val totalAttrPoints: Int = 0,
    val pageTotalAttrPoints: Int = 0,
    val toast: String = "",
)
