/*
 * Holds one task's details as decoded by kotlinx.serialization, including nested unlock
 * requirements, progress entries and rewards.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails if a field without a default is missing from the input; absent defaulted fields
 * become null, empty text or empty lists.
 */
@Serializable
data class TaskDetailResponse(
    val taskInstanceId: Long? = null,
    val taskCode: String,
    val taskType: String,
    val title: String,
    val brief: String,
    val description: String,
    val state: String,
    val expireAt: String? = null,
    val npcName: String = "",
    val npcIconUrl: String = "",
    val unlockRequirements: List<TaskUnlockRequirementResponse> = emptyList(),
    val completionProgress: List<TaskListProgressResponse> = emptyList(),
    val rewards: List<TaskListRewardResponse> = emptyList(),
)
