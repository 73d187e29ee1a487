/*
 * Holds one page of restaurant activity items, the next-page cursor and a flag telling whether
 * more pages follow.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.home.contract.RestaurantActivityItemUi

data class RestaurantActivityPageData(
    val items: List<RestaurantActivityItemUi>,
    val nextCursor: String?,
    val hasMore: Boolean
)
