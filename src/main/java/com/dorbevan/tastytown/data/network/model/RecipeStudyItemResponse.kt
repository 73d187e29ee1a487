/*
 * Holds one recipe study entry decoded by kotlinx.serialization, with its learned state, quality
 * levels and whether it can be learned or upgraded now.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent from the payload: quality then stays null and
 * shortageFlag becomes "none".
 */
@Serializable
data class RecipeStudyItemResponse(
    val id: Long,
    val displayName: String = "",
    val recipeName: String,
    val streetCode: String,
    val iconUrl: String,
    val learned: Boolean,
    val quality: Int? = null,
    val maxQuality: Int,
    val canLearnNow: Boolean,
    val canUpgradeNow: Boolean,
    val universalAvailable: Boolean = false,
    val shortageFlag: String = "none",
)
