/*
 * Serializable pair of a quantity and its whole-number success rate percentage.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RecipeIdentifyQuantityOptionResponse(
    val quantity: Int,
    val successRatePercent: Int
)
