/*
 * Holds one reward item decoded by kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No field has a default, so all four are required.
 */
@Serializable
data class DailyActivityRewardClaimItemResponse(
    val goodsCode: String,
    val goodsName: String,
    val iconUrl: String,
    val quantity: Long,
)
