/*
 * Describes one recipe in a study list: learned state, nullable quality tier, whether it can be
 * learned or upgraded now, and shortage status; ingredients default to empty.
 */
package com.dorbevan.tastytown.ui.recipe.contract

data class RecipeStudyListItem(
    val id: String,
    val displayName: String,
    val name: String,
    val streetCode: String,
    val iconUrl: String,
    val learned: Boolean,
    val quality: QualityTier?,
    val maxQuality: Int,
    val canLearnNow: Boolean,
    val canUpgradeNow: Boolean,
    val universalAvailable: Boolean,
    val shortageFlag: ShortageFlag,
    val ingredients: List<String> = emptyList(),
)
