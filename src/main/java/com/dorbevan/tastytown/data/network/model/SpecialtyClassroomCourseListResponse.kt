/*
 * Decoded JSON for one page of course items; every field has a default, so an absent key falls
 * back instead of failing decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyClassroomCourseListResponse(
    val filteredTotal: Int = 0,
    val page: Int = 1,
    val pageSize: Int = 10,
    val items: List<SpecialtyLearnItemResponse> = emptyList(),
    val byStudentCount: Boolean = false,
    val level: Int = 1
)
