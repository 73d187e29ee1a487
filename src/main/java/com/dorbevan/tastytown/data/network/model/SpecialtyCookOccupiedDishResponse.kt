/*
 * Models one occupied dish from a specialty-cook response.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * All fields have defaults, so missing keys still decode; level falls back to 1, other numbers to
 * 0.
 */
@Serializable
data class SpecialtyCookOccupiedDishResponse(
    val cookResultId: Long = 0L,
    val recipeId: Long = 0L,
    val recipeCode: String = "",
    val dishName: String = "",
    val level: Int = 1,
    val iconUrl: String = "",
    val portionLeft: Int = 0,
    val qualityText: String = "",
    val priceGold: Long = 0L,
    val ruleHint: String = "",
)
