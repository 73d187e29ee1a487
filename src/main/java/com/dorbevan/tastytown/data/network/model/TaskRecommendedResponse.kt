/*
 * Wraps one optional recommended task, which is null when the field is missing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TaskRecommendedResponse(
    val recommendedTask: TaskRecommendedItemResponse? = null
)
