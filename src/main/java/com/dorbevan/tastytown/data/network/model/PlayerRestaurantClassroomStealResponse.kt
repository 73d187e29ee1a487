/*
 * Carries the decoded outcome of a classroom steal attempt, with energy, odds, resulting ids and
 * an optional course.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts a reply with any field missing; courseLevel
 * falls back to 1, other numbers to zero.
 */
@Serializable
data class PlayerRestaurantClassroomStealResponse(
    val message: String = "",
    val playerRestId: Long = 0L,
    val courseId: Long = 0L,
    val recipeId: Long = 0L,
    val recipeCode: String = "",
    val courseName: String = "",
    val courseLevel: Int = 1,
    val result: String = "",
    val success: Boolean = false,
    val energyCost: Long = 0L,
    val energy: Long = 0L,
    val successRatePercent: Int = 0,
    val failureRatePercent: Int = 0,
    val learnedSpecialRecipeId: Long = 0L,
    val failureRecordId: Long = 0L,
    val course: PlayerRestaurantClassroomCourseResponse? = null
)
