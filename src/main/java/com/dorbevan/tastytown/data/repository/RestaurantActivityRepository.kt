/*
 * Loads restaurant activity pages from RestaurantActivityApi and turns them into UI page data.
 * Each public method passes envelopeResult three things: the same failure message, the API call
 * and the toPageData mapper. No state is shared between the calls.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.RestaurantActivityApi
import com.dorbevan.tastytown.data.network.mapper.toRestaurantActivityItemUi
import com.dorbevan.tastytown.data.network.model.RestaurantActivityPageResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult

/** 餐馆动态：自己餐馆的动态分页，以及其他餐馆公开的动态。 */
class RestaurantActivityRepository {
    /**
     * This call takes no limit or cursor, unlike the two paged methods.
     */
    suspend fun getHomeRecent(): ApiResult<RestaurantActivityPageData> =
        envelopeResult("获取餐馆动态失败", { RestaurantActivityApi.getHomeRecent() }) { it.toPageData() }

    /**
     * limit and cursor reach the API unchanged, and limit is not range-checked here.
     */
    suspend fun getPrivatePage(limit: Int, cursor: String?): ApiResult<RestaurantActivityPageData> =
        envelopeResult("获取餐馆动态失败", { RestaurantActivityApi.getPrivatePage(limit, cursor) }) { it.toPageData() }

    /**
     * Calling with only targetRestId requests limit 20 and a null cursor.
     */
    suspend fun getPublicPage(
        targetRestId: Long,
        limit: Int = 20,
        cursor: String? = null,
    ): ApiResult<RestaurantActivityPageData> =
        envelopeResult("获取餐馆动态失败", { RestaurantActivityApi.getPublicPage(targetRestId, limit, cursor) }) {
            // This is the same mapper the other two methods use, so all three return the same page
            // shape.
            it.toPageData()
        }
}

/**
 * Maps each item to its UI form in order; cursor and hasMore pass through unchanged.
 */
private fun RestaurantActivityPageResponse.toPageData(): RestaurantActivityPageData =
    RestaurantActivityPageData(
        items = items.map { it.toRestaurantActivityItemUi() },
        nextCursor = nextCursor,
        hasMore = hasMore
    )
