package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 教程指定的目标 recipe。
 */
@Serializable
data class TutorialRecipeTargetResponse(
    val recipeId: Long,
    val recipeCode: String,
    val recipeName: String
)
