/*
 * Decodes a classroom-stop reply carrying a message and an overview.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when either field is missing from JSON.
 */
@Serializable
data class SpecialtyClassroomStopResponse(
    val message: String = "",
    val overview: SpecialtyClassroomOverviewResponse = SpecialtyClassroomOverviewResponse(),
)
