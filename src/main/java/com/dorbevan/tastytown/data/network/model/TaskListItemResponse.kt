/*
 * Carries one task list entry decoded by kotlinx.serialization, with progress and rewards as
 * nested lists.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * A missing instance id or expiry decodes as null, and missing lists decode as empty.
 */
@Serializable
data class TaskListItemResponse(
    val taskInstanceId: Long? = null,
    val taskCode: String,
    val taskType: String,
    val title: String,
    val brief: String,
    val state: String,
    val expireAt: String? = null,
    val completionProgress: List<TaskListProgressResponse> = emptyList(),
    val rewards: List<TaskListRewardResponse> = emptyList()
)
