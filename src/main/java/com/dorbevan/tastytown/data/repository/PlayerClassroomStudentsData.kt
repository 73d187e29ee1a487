/*
 * Carries one page of classroom students along with the active course, the page number and size,
 * and separate total, normal and steal counts.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomActiveCourse
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStudent

internal data class PlayerClassroomStudentsData(
    val activeCourse: SpecialtyClassroomActiveCourse,
    val totalCount: Int,
    val normalStudentCount: Int,
    val stealStudentCount: Int,
    val page: Int,
    val pageSize: Int,
    val items: List<SpecialtyClassroomStudent>,
)
