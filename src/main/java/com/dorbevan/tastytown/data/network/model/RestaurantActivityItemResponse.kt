/*
 * Models one decoded activity entry whose content is an ordered list of text segments; any absent
 * JSON key falls back to an empty or zero default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantActivityItemResponse(
    val id: Long = 0L,
    val activityType: String = "",
    val iconKey: String = "",
    val contentSegments: List<RestaurantActivityContentSegmentResponse> = emptyList(),
    val dayBucket: String = "",
    val timeLabel: String = "",
)
