/*
 * Serializable pair of an attribute key and a point count; both fields must be present to decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RestaurantCardAttributeAllocateRequest(
    val key: String,
    val points: Int
)
