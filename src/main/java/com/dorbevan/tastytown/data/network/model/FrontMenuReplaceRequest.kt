/*
 * Serializable request body that names the target recipe id and the recipe id replacing it.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FrontMenuReplaceRequest(
    val targetRecipeId: Long,
    val replacementRecipeId: Long
)
