/*
 * Carries one user feedback entry, with its reply, status, reward and progress flags, as a
 * serializable network payload.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding needs every field except developerReply, which becomes null when absent.
 */
@Serializable
data class UserFeedbackItemDto(
    val id: Long,
    val userId: Long,
    val userName: String,
    val submittedAt: String,
    val content: String,
    val developerReply: String? = null,
    val status: String,
    val rewardText: String,
    val rewardStatus: Int,
    val progressVersion: Int,
    val hasNewProgress: Boolean,
    val hasNewReply: Boolean
)
