/*
 * Holds one restaurant title entry as a serializable value with preset defaults for every field.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Because every field has a default, decoding still succeeds when keys are missing; only
 * validityType and expireAt may end up null.
 */
@Serializable
data class RestaurantTitleItemResponse(
    val titleCode: String = "",
    val titleType: String = "AWARDED",
    val titleName: String = "",
    val styleCode: String = "CLASSIC",
    val description: String = "",
    val categoryName: String = "",
    val state: String = "",
    val validityType: String? = null,
    val expireAt: String? = null
)
