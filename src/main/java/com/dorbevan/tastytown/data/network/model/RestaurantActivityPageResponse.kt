/*
 * Serializable page of restaurant activity items with a cursor; missing fields decode as an empty
 * list, a null cursor and hasMore false.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantActivityPageResponse(
    val items: List<RestaurantActivityItemResponse> = emptyList(),
    val nextCursor: String? = null,
    val hasMore: Boolean = false
)
