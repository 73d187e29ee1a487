/*
 * Holds counts, ranks and overall progress decoded from JSON, plus a list of per-cuisine progress
 * entries.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only cuisineProgress has a default, so a missing key yields an empty list; every other key must
 * be present.
 */
@Serializable
data class RecipeOverviewResponse(
    val goldDishLearned: Int,
    val goldDishTotal: Int,
    val goldDishRank: Int,
    val recipeIndex: Int,
    val recipeIndexRank: Int,
    val allCuisineProgress: Float,
    val cuisineProgress: List<CuisineProgressItemResponse> = emptyList(),
)
