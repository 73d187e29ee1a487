/*
 * Paged refine list; absent fields give page 1 of 1, size 20, zero total, an empty icon URL and no
 * items.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GemShopRefineListResponse(
    val pageIconUrl: String = "",
    val page: Int = 1,
    val pageSize: Int = 20,
    val total: Int = 0,
    val totalPages: Int = 1,
    val refineItems: List<GemRefineListItemDto> = emptyList(),
)
