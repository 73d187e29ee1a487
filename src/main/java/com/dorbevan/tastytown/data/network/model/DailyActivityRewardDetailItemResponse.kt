/*
 * Serializable reward detail entry with goods code, goods name, icon URL and a Long quantity.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class DailyActivityRewardDetailItemResponse(
    val goodsCode: String,
    val goodsName: String,
    val iconUrl: String,
    val quantity: Long,
)
