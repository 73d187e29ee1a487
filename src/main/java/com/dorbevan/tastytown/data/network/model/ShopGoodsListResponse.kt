/*
 * Holds one decoded page of shop goods for a tab pair, plus paging counters.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Absent emptyTitle or emptyMessage keys decode as null.
 */
@Serializable
data class ShopGoodsListResponse(
    val mainTab: String,
    val subTab: String,
    val page: Int,
    val pageSize: Int,
    val total: Int,
    val hasMore: Boolean,
    val currencyBalance: Long,
    val emptyTitle: String? = null,
    val emptyMessage: String? = null,
    val items: List<ShopGoodsItemDto>,
)
