/*
 * Serializable tag holding a code, a display label and two color strings.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class RecipeTagResponse(
    val code: String,
    val label: String,
    val color: String,
    val textColor: String,
)
