/*
 * Holds one contest issue's signup and result state decoded with kotlinx.serialization, where
 * every property has a default so a missing key decodes to an empty string or false.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Because signupEnabled defaults to false, a response that omits it decodes as signup disabled,
 * and all time fields stay raw strings.
 */
@Serializable
data class ContestChefBattleIssueResponse(
    val issueStatus: String = "",
    val issueName: String = "",
    val signupStatus: String = "",
    val statusText: String = "",
    val signupEndTime: String = "",
    val timeText: String = "",
    val resultPublishTime: String = "",
    val resultPublishTimeText: String = "",
    val countdownTargetTime: String = "",
    val countdownPrefix: String = "",
    val hintText: String = "",
    val signupButtonText: String = "",
    val signupEnabled: Boolean = false,
    val disabledReason: String = "",
    val nextRefreshTime: String = ""
)
