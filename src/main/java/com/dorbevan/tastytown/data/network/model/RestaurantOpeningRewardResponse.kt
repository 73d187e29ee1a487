/*
 * Kotlinx-serializable reward record; no field has a default, so decoding fails if any field is
 * missing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantOpeningRewardResponse(
    val goodsCode: String,
    val goodsName: String,
    val iconUrl: String,
    val quantity: Long,
    val description: String,
)
