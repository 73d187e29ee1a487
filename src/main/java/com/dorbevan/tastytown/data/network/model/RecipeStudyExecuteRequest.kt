/*
 * Serializable payload pairing a recipe id with an action; useUniversal defaults to false.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RecipeStudyExecuteRequest(
    val recipeId: Long,
    val action: String,
    val useUniversal: Boolean = false,
)
