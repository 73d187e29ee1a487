/*
 * Groups a message with a task detail and a reward wallet.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * With no defaults, decoding fails when any of the three fields is missing.
 */
@Serializable
data class TaskClaimResponse(
    val message: String,
    val detail: TaskDetailResponse,
    val wallet: TaskRewardWalletResponse,
)
