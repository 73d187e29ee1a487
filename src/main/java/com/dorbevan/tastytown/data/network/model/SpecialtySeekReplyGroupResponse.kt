/*
 * Serializable record of a recipe code, dish name, level, text content and teacher entries; every
 * field has a default, so keys missing from the input still decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtySeekReplyGroupResponse(
    val recipeCode: String = "",
    val dishName: String = "",
    val level: Int = 0,
    val content: TownTextContentDto = TownTextContentDto(),
    val teachers: List<SpecialtySeekReplyTeacherResponse> = emptyList(),
)
