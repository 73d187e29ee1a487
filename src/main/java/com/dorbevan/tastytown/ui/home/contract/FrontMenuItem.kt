/*
 * Immutable record of one recipe entry's display fields and boolean flags; its generated equality
 * compares every field, including the tag list's contents.
 */
package com.dorbevan.tastytown.ui.home.contract

import com.dorbevan.tastytown.ui.recipe.contract.QualityTier

data class FrontMenuItem(
    val recipeId: Long,
    val index: Int,
    val name: String,
    val imageUrl: String,
    val priceGold: Int,
    val cuisineShortLabel: String,
    val qualityTier: QualityTier,
    val isLocked: Boolean,
    val isWeatherMatched: Boolean,
    val isShuntianRecommended: Boolean,
    val featureTags: List<String>
)
