/*
 * Serializable reward entry with kind, code, name and quantity; iconUrl may be omitted from the
 * payload.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TaskListRewardResponse(
    val rewardKind: String,
    val rewardCode: String,
    val rewardName: String,
    val quantity: Long,
    val iconUrl: String = ""
)
