/*
 * Serializable reply to starting a course, holding a message, stamina, fragment count and nested
 * course and overview data; every field has a default, so kotlinx decoding fills any missing key
 * with an empty message, zero counts or an empty nested object.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyClassroomStartResponse(
    val message: String = "",
    val stamina: Long = 0L,
    val fragmentOwnedCount: Int = 0,
    val activeCourse: SpecialtyClassroomActiveCourseResponse = SpecialtyClassroomActiveCourseResponse(),
    val overview: SpecialtyClassroomOverviewResponse = SpecialtyClassroomOverviewResponse()
)
