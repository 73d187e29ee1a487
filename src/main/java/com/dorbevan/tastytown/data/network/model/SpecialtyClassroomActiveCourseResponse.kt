/*
 * Holds one active specialty classroom course as decoded from JSON, covering its recipe, timing
 * window, seat counts, status and whether it can be stopped or promoted.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so an object missing any key still decodes; a missing level
 * becomes 1, other missing numbers become zero, flags false, and strings empty.
 */
@Serializable
data class SpecialtyClassroomActiveCourseResponse(
    val courseId: Long = 0L,
    val recipeId: Long = 0L,
    val recipeCode: String = "",
    val dishName: String = "",
    val level: Int = 1,
    val startAtMillis: Long = 0L,
    val endAtMillis: Long = 0L,
    val taughtStudentCount: Int = 0,
    val remainingSeatCount: Int = 0,
    val totalSeatCount: Int = 0,
    val promoButtonText: String = "",
    val iconUrl: String = "",
    val status: String = "",
    val statusText: String = "",
    val canStop: Boolean = false,
    val canPromote: Boolean = false,
    val taoliValue: Long = 0L,
)
