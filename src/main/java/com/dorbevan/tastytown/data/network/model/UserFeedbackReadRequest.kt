/*
 * Serializable request body listing feedback items, each with its seen progress version.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserFeedbackReadRequest(
    val items: List<UserFeedbackSeenProgress>,
)
