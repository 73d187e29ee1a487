package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 公开勋章墙中的勋章详情。
 */
@Serializable
data class MedalPublicWallDetailResponse(
    val medalCode: String = "",
    val name: String = "",
    val iconUrl: String = "",
    val rarity: MedalRarityResponse,
    val category: MedalCategoryResponse,
    val description: String = "",
    val buffs: List<MedalDetailBuffResponse> = emptyList(),
    val acquiredAt: String? = null,
    val validityType: String = "PERMANENT",
    val expireAt: String? = null,
    val privateVisibility: MedalPrivateVisibilityResponse? = null
)
