/*
 * Holds a paged learned-list response for JSON decoding: counts, paging, items, and empty-state
 * mode and icon fields.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding still works when a key is missing; for example, page
 * falls back to 1.
 */
@Serializable
data class SpecialtyLearnListResponse(
    val totalCount: Int = 0,
    val learnedCount: Int = 0,
    val filteredTotal: Int = 0,
    val seekEmptyMode: String = "none",
    val seekEmptyIconUrl: String = "",
    val page: Int = 1,
    val pageSize: Int = 10,
    val items: List<SpecialtyLearnItemResponse> = emptyList(),
    val emptyIconUrl: String = "",
    val learnEmptyMode: String = "none",
)
