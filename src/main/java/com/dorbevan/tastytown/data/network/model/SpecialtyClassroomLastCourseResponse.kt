/*
 * Holds the server's description of the most recent course in a specialty classroom, decoded with
 * kotlinx.serialization. The class does no computation: per-student gold amounts and totals arrive
 * as separate fields, and nothing here links them to each other.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization uses that value whenever a JSON key is
 * missing. An empty object therefore decodes with hasCourse false, level 1 and classroomLevel 0.
 */
@Serializable
data class SpecialtyClassroomLastCourseResponse(
    val hasCourse: Boolean = false,
    val courseId: Long = 0L,
    val recipeId: Long = 0L,
    val recipeCode: String = "",
    val dishName: String = "",
    val level: Int = 1,
    val classroomLevel: Int = 0,
    val classroomLevelText: String = "",
    val status: String = "",
    val statusText: String = "",
    val startAtMillis: Long = 0L,
    val plannedEndAtMillis: Long = 0L,
    val endedAtMillis: Long = 0L,
    val durationMinutes: Int = 0,
    val taughtStudentCount: Int = 0,
    val stealStudentCount: Int = 0,
    val remainingSeatCount: Int = 0,
    val totalSeatCount: Int = 0,
    val tuitionGoldPerStudent: Long = 0L,
    val taxGoldPerStudent: Long = 0L,
    val incomeGoldPerStudent: Long = 0L,
    val totalTuitionGold: Long = 0L,
    val totalTaxGold: Long = 0L,
    val totalIncomeGold: Long = 0L,
    val promotedCount: Int = 0,
    val taoliValue: Long = 0L,
    val hintText: String = "",
    val iconUrl: String = ""
)
