/*
 * Serializable request body that pairs a target restaurant ID with a classroom course ID.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PlayerRestaurantClassroomActionRequest(
    val targetRestId: Long,
    val courseId: Long
)
