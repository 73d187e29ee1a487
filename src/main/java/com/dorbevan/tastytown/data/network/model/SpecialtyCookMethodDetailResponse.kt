/*
 * Carries the details of one specialty cook method as a serializable value, with a default for
 * every field.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, a property missing from the input takes its default, so a missing
 * level decodes as 1.
 */
@Serializable
data class SpecialtyCookMethodDetailResponse(
    val recipeId: Long = 0,
    val recipeCode: String = "",
    val dishName: String = "",
    val level: Int = 1,
    val iconUrl: String = "",
    val methodDetailText: String = "",
    val methodNoteText: String = "",
    val methodRumorText: String = ""
)
