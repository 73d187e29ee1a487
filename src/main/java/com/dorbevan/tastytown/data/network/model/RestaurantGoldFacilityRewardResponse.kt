/*
 * Decodes one gold facility reward from a network response; imageUrl has a default, so only that
 * field may be absent from the input.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantGoldFacilityRewardResponse(
    val goodsCode: String,
    val goodsName: String,
    val imageUrl: String = "",
    val requiredGoldDishCount: Int,
    val status: String,
)
