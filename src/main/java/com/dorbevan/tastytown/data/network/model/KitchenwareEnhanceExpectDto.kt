/*
 * Carries the expected enhance outcome as strings: a success rate plus from/to pairs for quality
 * and rating.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class KitchenwareEnhanceExpectDto(
    val successRateText: String = "",
    val qualityFrom: String = "",
    val qualityTo: String = "",
    val ratingFrom: String = "",
    val ratingTo: String = ""
)
