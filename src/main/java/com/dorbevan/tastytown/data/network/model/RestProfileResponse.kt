/*
 * Holds profile figures decoded by kotlinx.serialization, mostly as pairs of a count and its total
 * or maximum.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON keys that are left out decode to zero or empty text.
 */
@Serializable
data class RestProfileResponse(
    val companionDays: Int = 0,
    val recipeLearned: Int = 0,
    val recipeTotal: Int = 0,
    val allCuisineProgress: Float = 0f,
    val featuredUnlocked: Int = 0,
    val featuredTotal: Int = 0,
    val goldUnlocked: Int = 0,
    val goldTotal: Int = 0,
    val goldRankText: String = "",
    val bonusPercent: Float = 0f,
    val staffCurrent: Int = 0,
    val staffMax: Int = 0,
)
