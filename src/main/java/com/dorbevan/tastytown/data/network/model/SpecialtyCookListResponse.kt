/*
 * Carries one page of specialty learn items with total, learned and filtered counts.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Absent JSON keys take the defaults: zero counts, page 1, size 10, no items.
 */
@Serializable
data class SpecialtyCookListResponse(
    val totalCount: Int = 0,
    val learnedCount: Int = 0,
    val filteredTotal: Int = 0,
    val page: Int = 1,
    val pageSize: Int = 10,
    val items: List<SpecialtyLearnItemResponse> = emptyList()
)
