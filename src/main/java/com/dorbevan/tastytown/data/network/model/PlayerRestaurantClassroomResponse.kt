/*
 * Serializable classroom state; missing fields decode as a closed classroom with STRANGER status
 * and no course.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PlayerRestaurantClassroomResponse(
    val opened: Boolean = false,
    val emptyText: String = "",
    val relationshipStatus: String = "STRANGER",
    val course: PlayerRestaurantClassroomCourseResponse? = null,
    val learnPolicy: PlayerRestaurantClassroomLearnPolicyResponse = PlayerRestaurantClassroomLearnPolicyResponse(),
    val emptyIconUrl: String = "",
    val classroomLevel: Int = 0,
)
