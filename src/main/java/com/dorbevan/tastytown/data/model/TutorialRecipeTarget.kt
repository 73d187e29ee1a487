/*
 * Serializable recipe id, code and name; defaults let absent fields decode.
 */
package com.dorbevan.tastytown.data.model

import kotlinx.serialization.Serializable

@Serializable
data class TutorialRecipeTarget(
    val recipeId: Long = 0L,
    val recipeCode: String = "",
    val recipeName: String = "",
)
