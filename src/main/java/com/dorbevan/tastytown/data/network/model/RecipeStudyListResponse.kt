/*
 * One serializable page of recipe study items, with paging state and gold dish tallies.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails when a field without a default is missing from the input.
 */
@Serializable
data class RecipeStudyListResponse(
    val page: Int,
    val pageSize: Int,
    val total: Int,
    val hasMore: Boolean,
    val goldDishTotal: Int,
    val goldDishCount: Int,
    val goldDishRank: Int,
    val streetGoldDishLearned: Int = 0,
    val streetGoldDishTotal: Int = 0,
    val items: List<RecipeStudyItemResponse> = emptyList(),
)
