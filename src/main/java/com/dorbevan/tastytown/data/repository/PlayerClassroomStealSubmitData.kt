/*
 * Holds a steal submission's outcome: message, target, course, success flag and energy.
 */
package com.dorbevan.tastytown.data.repository

internal data class PlayerClassroomStealSubmitData(
    val message: String,
    val targetRestId: Long,
    val courseId: Long,
    val success: Boolean,
    val energy: Long,
)
