/*
 * Serializable payload holding only recipeId; it has no default, so it must be present when
 * decoded.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyLearnExecuteRequest(
    val recipeId: Long
)
