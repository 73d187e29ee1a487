/*
 * Holds three task counts decoded by kotlinx.serialization; every field is required.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TaskListCountsResponse(
    val available: Int,
    val claimable: Int,
    val inProgress: Int
)
