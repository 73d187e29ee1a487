/*
 * Immutable UI model that groups teacher reply entries under one recipe, dish and level.
 */
package com.dorbevan.tastytown.ui.specialty.replies.contract

import com.dorbevan.tastytown.data.network.model.TownTextContentDto

/**
 * Every field has a default, so no arguments are needed.
 */
data class SpecialtySeekReplyGroupUi(
    val recipeCode: String = "",
    val dishName: String = "",
    val level: Int = 0,
    val content: TownTextContentDto = TownTextContentDto(),
    val teachers: List<SpecialtySeekReplyTeacherUi> = emptyList()
)
