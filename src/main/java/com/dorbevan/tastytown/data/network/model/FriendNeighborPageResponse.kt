/*
 * Describes one page of neighbor items returned by the network.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Absent JSON keys decode to these defaults, such as page 1.
 */
@Serializable
data class FriendNeighborPageResponse(
    val page: Int = 1,
    val pageSize: Int = 10,
    val total: Int = 0,
    private val totalPages: Int = 1,
    val dailyRecommendationLimit: Int = 0,
    val items: List<FriendNeighborItemResponse> = emptyList()
)
