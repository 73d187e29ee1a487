/*
 * Serializable classroom course entry in which every property has a default, so a property missing
 * from the decoded data falls back to it.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * A missing status decodes as EXPIRED and a missing level as 1, while seats and remaining seconds
 * default to zero.
 */
@Serializable
data class PlayerRestaurantClassroomCourseResponse(
    // 课程ID。
    val courseId: Long = 0L,
    // 食谱ID。
    val recipeId: Long = 0L,
    // 食谱编码。
    val recipeCode: String = "",
    // 课程名称。
    val courseName: String = "",
    // 课程等级。
    val courseLevel: Int = 1,
    // 当前课程剩余席位。
    val remainingSeats: Int = 0,
    // 当前课程总席位。
    val totalSeats: Int = 0,
    // 剩余秒数。
    val remainSec: Int = 0,
    // 课程状态。
    val status: String = "EXPIRED",
    // 当前课程状态的文案。
    val statusText: String = "",
    // 课程图标地址。
    val iconUrl: String = ""
)
