/*
 * One recipe row in the menu management list, carrying street, cuisine, quality tier, gold price
 * and listed, locked and weather-match flags.
 */
package com.dorbevan.tastytown.ui.home.contract

import com.dorbevan.tastytown.ui.recipe.contract.QualityTier

/**
 * displayOrder is nullable, so a row may have no position.
 */
data class TodayMenuManageListItem(
    val recipeId: Long,
    val recipeName: String,
    val streetCode: String,
    val streetName: String,
    val cuisineShortName: String,
    val iconUrl: String,
    val qualityTier: QualityTier,
    val priceGold: Int,
    val locked: Boolean,
    val listed: Boolean,
    val displayOrder: Int?,
    val weatherMatched: Boolean,
    val featureTags: List<String>
)
