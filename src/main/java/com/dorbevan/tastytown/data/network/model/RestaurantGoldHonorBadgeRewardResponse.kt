package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 金勋章奖励响应体
 */
@Serializable
data class RestaurantGoldHonorBadgeRewardResponse(
    val medalCode: String,
    val medalName: String,
    val imageUrl: String = "",
    val requiredGoldDishCount: Int,
    val status: String
)
