/*
 * Front menu home payload for kotlinx serialization; absent JSON fields decode as 0 listed,
 * capacity 20 and no items.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FrontMenuHomeResponse(
    val listedCount: Int = 0,
    val totalCapacity: Int = 20,
    val items: List<FrontMenuHomeItemResponse> = emptyList()
)
