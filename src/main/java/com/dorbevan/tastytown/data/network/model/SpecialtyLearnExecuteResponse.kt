/*
 * Holds a decoded response carrying a recipe id, dish name, level, fragment goods details and
 * learned and total counts.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only recipeId must appear when decoding; any absent field takes its default.
 */
@Serializable
data class SpecialtyLearnExecuteResponse(
    val recipeId: Long,
    private val recipeCode: String = "",
    val dishName: String = "",
    val level: Int = 1,
    private val iconUrl: String = "",
    private val fragmentGoodsCode: String = "",
    private val fragmentGoodsName: String = "",
    private val fragmentOwnedCount: Int = 0,
    val learnedCount: Int = 0,
    val totalCount: Int = 0,
)
