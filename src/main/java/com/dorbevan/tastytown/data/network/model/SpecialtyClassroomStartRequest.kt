/*
 * Serializable request body for starting a course, carrying only the recipe id; kotlinx serializes
 * the private property as well.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyClassroomStartRequest(
    private val recipeId: Long
)
