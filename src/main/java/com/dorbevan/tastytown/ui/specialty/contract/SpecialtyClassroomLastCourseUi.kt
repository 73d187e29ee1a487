/*
 * Immutable display summary of the last classroom course, with gold split into per-student and
 * total amounts; hasCourse defaults to false, so an instance built without arguments reports no
 * course.
 */
package com.dorbevan.tastytown.ui.specialty.contract

/**
 * Per-student income and the tuition and tax totals are private, so callers see only per-student
 * tuition and tax plus total income; the private ones still count in equals, hashCode and
 * toString.
 */
data class SpecialtyClassroomLastCourseUi(
    val hasCourse: Boolean = false,
    val courseId: Long = 0,
    val recipeId: String = "",
    val recipeName: String = "",
    val level: Int = 1,
    val classroomLevelText: String = "",
    val status: String = "",
    val statusText: String = "",
    val startAtMillis: Long = 0,
    val plannedEndAtMillis: Long = 0,
    val endedAtMillis: Long = 0,
    val durationMinutes: Int = 0,
    val taughtStudentCount: Int = 0,
    val stealStudentCount: Int = 0,
    val remainingSeatCount: Int = 0,
    val totalSeatCount: Int = 0,
    val tuitionGoldPerStudent: Long = 0,
    val taxGoldPerStudent: Long = 0,
    private val incomeGoldPerStudent: Long = 0,
    private val totalTuitionGold: Long = 0,
    private val totalTaxGold: Long = 0,
    val totalIncomeGold: Long = 0,
    val promotedCount: Int = 0,
    val taoliValue: Long = 0,
    val hintText: String = "",
    val iconUrl: String = ""
)
