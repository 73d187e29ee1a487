/*
 * Decoded progress for one condition; the value and count pairs default to null, so input may omit
 * either.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TaskListProgressResponse(
    val conditionCode: String,
    val progressType: String,
    val displayText: String,
    val completed: Boolean,
    val currentValue: Long? = null,
    val targetValue: Long? = null,
    val currentCount: Int? = null,
    val targetCount: Int? = null,
)
