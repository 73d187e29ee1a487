/*
 * Carries the current contest issue's status, signup window, result publishing time, countdown
 * target and prefix, hint and signup-button state as strings and a flag.
 */
package com.dorbevan.tastytown.ui.battle.contract

/**
 * Each time is held as a plain string with a separate Text field beside it, and signupEnabled
 * defaults to false alongside disabledReason.
 */
data class CookingContestIssueUi(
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
