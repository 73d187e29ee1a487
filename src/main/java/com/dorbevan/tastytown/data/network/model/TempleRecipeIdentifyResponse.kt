/*
 * Models a serialized identify response holding a default method code, one mystery recipe and a
 * list of methods.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * A payload missing "methods" decodes to an empty list instead of failing.
 */
@Serializable
data class TempleRecipeIdentifyResponse(
    val defaultMethodCode: String,
    val mysteryRecipe: RecipeIdentifyGoodsResponse,
    val methods: List<RecipeIdentifyMethodResponse> = emptyList(),
)
