package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 餐厅开业请求体
 */
@Serializable
data class RestaurantOpenRequest(
    private val restaurantName: String
)
