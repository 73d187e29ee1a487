/*
 * Feedback summary holding an unreadCount that defaults to zero.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserFeedbackSummaryDto(
    val unreadCount: Int = 0,
)
