package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 특기 프로필 DTO
 * 응답에 필드가 없으면 기본값을 사용한다.
 */
@Serializable
data class SpecialtyProfileResponse(
    val cookingCookResultId: Long = 0,
    val cookingRecipeName: String = "",
    val cookingIconUrl: String = "",
    val cookingRemainingPortionQty: Int = 0,
    val cookingQualityName: String = "",
    val cookingUnitSellGold: Long = 0,
    val cookingTotalValueGold: Long = 0,
    val teachingRecipeName: String = ""
)
