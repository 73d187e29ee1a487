/*
 * Describes a classroom overview decoded with kotlinx.serialization, in which every field has a
 * default and nested certificate, active-course and course-list objects may be null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * When a key is absent, its default is used: maxLevel reads as 6, other numbers as zero, flags as
 * false, text as empty, certificates as an empty list and nested objects as null.
 */
@Serializable
data class SpecialtyClassroomOverviewResponse(
    val opened: Boolean = false,
    val classroomLevel: Int = 0,
    val classroomLevelText: String = "",
    val maxLevel: Int = 6,
    val maxLevelReached: Boolean = false,
    val openClassCount: Int = 0,
    val openClassRevenue: Long = 0L,
    val totalStudents: Int = 0,
    val taoliValue: Long = 0L,
    val teacherCertCount: Int = 0,
    val requiredCertificate: SpecialtyClassroomTeacherCertificateResponse? = null,
    val certificates: List<SpecialtyClassroomTeacherCertificateResponse> = emptyList(),
    val activeCourse: SpecialtyClassroomActiveCourseResponse? = null,
    val emptyIconUrl: String = "",
    val nextOpenAtMillis: Long = 0L,
    val openCooldownBlocked: Boolean = false,
    val courseList: SpecialtyClassroomCourseListResponse? = null
)
