/*
 * Holds one decoded network payload describing a recipe's current and next quality and price, its
 * needs, tags and universal-item counters, for showing a study dialog.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Properties without defaults must be present when decoding; the defaulted ones may be absent and
 * then take their defaults, and universalLevel stays null unless supplied.
 */
@Serializable
data class RecipeStudyDialogResponse(
    val recipeId: Long,
    val name: String,
    val cuisine: String,
    val cuisineShortName: String = "",
    val currentQuality: String,
    val nextQuality: String,
    val maxQualityLabel: String,
    val currentPrice: String,
    val nextPrice: String,
    val needs: List<NeedItemResponse> = emptyList(),
    val universalAvailable: Boolean = false,
    val maxQuality: Boolean = false,
    val universalLevel: Int? = null,
    val universalCount: Int = 0,
    val universalRequired: Int = 0,
    val tags: List<RecipeTagResponse> = emptyList(),
    val targetIconUrl: String = ""
)
