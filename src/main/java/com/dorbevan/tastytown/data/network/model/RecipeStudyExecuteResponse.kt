/*
 * Serializable reply with a required recipeId; other fields default to empty strings if absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RecipeStudyExecuteResponse(
    val recipeId: Long,
    val recipeName: String = "",
    val iconUrl: String = "",
    val action: String = "",
)
