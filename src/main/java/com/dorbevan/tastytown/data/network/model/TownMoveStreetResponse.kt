/*
 * Describes one street on the town-move page, with its cuisine and its recipe counts.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * A missing iconUrl decodes as an empty string, and the three counts are kept exactly as received.
 */
@Serializable
data class TownMoveStreetResponse(
    val streetCode: String,
    val name: String,
    val iconUrl: String = "",
    val cuisineName: String,
    val recipeTotalCount: Int,
    val learnedRecipeCount: Int,
    val unlearnedRecipeCount: Int
)
