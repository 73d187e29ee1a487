/*
 * Holds one menu item decoded from a network response by kotlinx.serialization, where each
 * property has a default, so a key missing from the payload still decodes.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * displayOrder alone is nullable and stays null when absent, and quality defaults to 1 rather than
 * 0.
 */
@Serializable
data class FrontMenuManageItemResponse(
    val recipeId: Long = 0L,
    val recipeName: String = "",
    val streetCode: String = "",
    val streetName: String = "",
    val cuisineShortName: String = "",
    val iconUrl: String = "",
    val quality: Int = 1,
    val priceGold: Int = 0,
    val locked: Boolean = false,
    val listed: Boolean = false,
    val displayOrder: Int? = null,
    val weatherMatched: Boolean = false,
    val featureTags: List<String> = emptyList()
)
