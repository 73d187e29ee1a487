/*
 * Serializable request body holding one recipe id, which kotlinx.serialization writes out even
 * though the property is private.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtySeekRequest(
    private val recipeId: Long
)
