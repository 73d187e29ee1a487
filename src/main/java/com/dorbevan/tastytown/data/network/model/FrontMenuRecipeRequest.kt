/*
 * Serializable request body that carries only a recipe id.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FrontMenuRecipeRequest(
    val recipeId: Long
)
