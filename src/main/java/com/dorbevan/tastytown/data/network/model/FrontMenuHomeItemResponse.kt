/*
 * Holds one recipe entry of the front menu home list, decoded with kotlinx.serialization; any
 * field absent from the input takes its default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FrontMenuHomeItemResponse(
    val recipeId: Long = 0L,
    private val displayOrder: Int = 0,
    val recipeName: String = "",
    val cuisineShortName: String = "",
    val iconUrl: String = "",
    val quality: Int = 1,
    val priceGold: Int = 0,
    val locked: Boolean = false,
    val weatherMatched: Boolean = false,
    val shuntianRecommended: Boolean = false,
    val featureTags: List<String> = emptyList()
)
