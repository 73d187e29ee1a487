/*
 * Carries one page of a dish's history records plus paging counts; JSON keys that are absent
 * decode to defaults, such as page 1 with size 10.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyTownHistoryResponse(
    private val recipeId: Long = 0L,
    private val recipeCode: String = "",
    val dishName: String = "",
    val iconUrl: String = "",
    val totalCount: Int = 0,
    val page: Int = 1,
    val pageSize: Int = 10,
    val totalPages: Int = 1,
    val items: List<SpecialtyTownHistoryRecordResponse> = emptyList()
)
