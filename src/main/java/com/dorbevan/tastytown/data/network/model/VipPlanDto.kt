/*
 * Serializable plan description; iconUrl, tag and previewText may be missing from the input and
 * then take their defaults, while every other field is required.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class VipPlanDto(
    val planCode: String,
    val title: String,
    val iconUrl: String = "",
    val durationText: String,
    val priceAmount: Long,
    val priceText: String,
    val tag: VipPlanTagDto? = null,
    val previewText: String? = null,
    val confirmButtonText: String,
)
