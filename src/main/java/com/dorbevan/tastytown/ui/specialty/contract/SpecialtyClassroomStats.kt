/*
 * Holds classroom statistics for display, with defaults of zero, empty text or false, so an
 * argument-free instance stands for no data.
 */
package com.dorbevan.tastytown.ui.specialty.contract

data class SpecialtyClassroomStats(
    val classroomLevel: Int = 0,
    val classroomLevelText: String = "",
    val maxLevelReached: Boolean = false,
    val openClassCount: Int = 0,
    val openClassRevenue: Long = 0L,
    val totalStudents: Int = 0,
    val taoliValue: Long = 0L
)
