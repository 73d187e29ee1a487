/*
 * Items decode as empty when missing; counts is required for decoding.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TaskListResponse(
    val items: List<TaskListItemResponse> = emptyList(),
    val counts: TaskListCountsResponse,
)
