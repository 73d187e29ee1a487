/*
 * Holds one serializable page of warehouse goods items, with paging counters and a more-pages
 * flag.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WarehouseGoodsListResponse(
    val page: Int,
    val pageSize: Int,
    val total: Int,
    val hasMore: Boolean,
    val items: List<WarehouseGoodsItemDto>,
)
