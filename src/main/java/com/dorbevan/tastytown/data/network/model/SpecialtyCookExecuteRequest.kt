/*
 * Serializable request body carrying a recipe code and a multiplier sent as text, with
 * discardCurrent false unless the caller sets it.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyCookExecuteRequest(

    private val recipeCode: String,

    private val multiplier: String,

    private val discardCurrent: Boolean = false,
)
