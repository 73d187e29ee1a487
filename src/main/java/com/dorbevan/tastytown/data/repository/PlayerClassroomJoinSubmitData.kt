/*
 * Immutable result of a classroom join: message, target restaurant, course and gold value.
 */
package com.dorbevan.tastytown.data.repository

internal data class PlayerClassroomJoinSubmitData(
    val message: String,
    val targetRestId: Long,
    val courseId: Long,
    val gold: Long,
)
