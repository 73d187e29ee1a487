/*
 * Models one decoded text segment of an activity; the defaults let JSON that omits any field still
 * decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantActivityContentSegmentResponse(
    val text: String = "",
    val kind: String = "PLAIN",
    val action: RestaurantActivityActionResponse? = null,
)
