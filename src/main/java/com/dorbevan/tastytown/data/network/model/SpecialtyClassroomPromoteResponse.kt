/*
 * Decoded reply pairing a message with promo and active-course objects; an absent key yields an
 * empty string or a default-constructed object, never null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyClassroomPromoteResponse(
    val message: String = "",
    val promo: SpecialtyClassroomPromoDialogResponse = SpecialtyClassroomPromoDialogResponse(),
    val activeCourse: SpecialtyClassroomActiveCourseResponse = SpecialtyClassroomActiveCourseResponse()
)
