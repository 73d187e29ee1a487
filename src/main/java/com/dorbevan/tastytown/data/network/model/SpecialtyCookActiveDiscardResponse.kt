package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 코드비우기 응답.
 */
@Serializable
data class SpecialtyCookActiveDiscardResponse(
    val message: String = "",
    val cookingCookResultId: Long = 0,
    val cookingRecipeName: String = "",
)
