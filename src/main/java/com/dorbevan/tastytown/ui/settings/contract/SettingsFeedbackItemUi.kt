/*
 * Immutable display row for one feedback item, holding the submitter, message text, an optional
 * developer reply, processing status, reward data and flags for new progress or replies.
 */
package com.dorbevan.tastytown.ui.settings.contract

data class SettingsFeedbackItemUi(
    val id: Long,
    val userId: Long,
    val userName: String,
    val submittedAt: String,
    val content: String,
    val developerReply: String?,
    val status: SettingsFeedbackProcessStatus,
    val rewardText: String,
    val rewardStatus: Int,
    val progressVersion: Int,
    val hasNewProgress: Boolean,
    val hasNewReply: Boolean
)
