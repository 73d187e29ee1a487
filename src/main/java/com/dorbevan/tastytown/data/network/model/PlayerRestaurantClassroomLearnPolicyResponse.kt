/*
 * Serializable learn-permission result; the defaults let partial JSON decode, and learning is
 * allowed when `learnable` is absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PlayerRestaurantClassroomLearnPolicyResponse(
    val learnable: Boolean = true,
    private val code: String = "",
    val reason: String = "",
)
