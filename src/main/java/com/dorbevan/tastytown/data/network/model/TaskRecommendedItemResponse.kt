/*
 * Serializable task summary holding its code, type, title and state as plain strings.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TaskRecommendedItemResponse(
    val taskCode: String,
    val taskType: String,
    val title: String,
    val state: String
)
