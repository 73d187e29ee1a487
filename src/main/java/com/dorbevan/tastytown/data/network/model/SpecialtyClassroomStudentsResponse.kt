/*
 * One page of student items with total, normal and steal headcounts and the active course, decoded
 * by kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent JSON fields still decode; for example, a body without
 * paging fields yields page 1, pageSize 50.
 */
@Serializable
data class SpecialtyClassroomStudentsResponse(
    val activeCourse: SpecialtyClassroomActiveCourseResponse = SpecialtyClassroomActiveCourseResponse(),
    val totalCount: Int = 0,
    val normalStudentCount: Int = 0,
    val stealStudentCount: Int = 0,
    val page: Int = 1,
    val pageSize: Int = 50,
    val items: List<SpecialtyClassroomStudentResponse> = emptyList()
)
