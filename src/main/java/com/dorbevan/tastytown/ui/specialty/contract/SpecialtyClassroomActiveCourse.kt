/*
 * Immutable display snapshot of one running classroom course; every field has a default, so a
 * no-argument instance is valid.
 */
package com.dorbevan.tastytown.ui.specialty.contract

/**
 * Private recipeId cannot be read from outside, but it still counts in equals, hashCode and
 * toString.
 */
data class SpecialtyClassroomActiveCourse(
    val courseId: Long = 0,
    private val recipeId: String = "",
    val recipeName: String = "",
    val startAtMillis: Long = 0,
    val endAtMillis: Long = 0,
    val taughtStudentCount: Int = 0,
    val remainingSeatCount: Int = 0,
    val totalSeatCount: Int = 0,
    val promoButtonText: String = "",
    val iconUrl: String = "",
    val level: Int = 1,
    val status: String = "",
    val statusText: String = "",
    val canStop: Boolean = false,
    val canPromote: Boolean = false,
    val taoliValue: Long = 0
)
