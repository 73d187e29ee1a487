package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.mapper.toRestaurantActivityItemUi
import com.dorbevan.tastytown.data.network.model.RestaurantActivityPageResponse

/**
 * Maps each item to its UI form in order; cursor and hasMore pass through unchanged.
 */
private fun RestaurantActivityPageResponse.toPageData(): RestaurantActivityPageData =
    RestaurantActivityPageData(
        items = items.map { it.toRestaurantActivityItemUi() },
        nextCursor = nextCursor,
        hasMore = hasMore
    )
