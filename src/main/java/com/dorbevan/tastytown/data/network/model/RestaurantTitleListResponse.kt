/*
 * Carries one decoded page of restaurant titles, along with the name and style code of the current
 * title.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Any field missing from the payload takes its default, so a bare object decodes as page 1 of 1
 * with no titles.
 */
@Serializable
data class RestaurantTitleListResponse(
    val currentTitleName: String = "",
    val currentTitleStyleCode: String = "CLASSIC",
    val pageIndex: Int = 1,
    val totalPages: Int = 1,
    val titles: List<RestaurantTitleItemResponse> = emptyList()
)
