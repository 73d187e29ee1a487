/*
 * Immutable record of one activity: claim window, claim flags, status texts and a nullable amount;
 * its private fields still count in equals, hashCode and copy.
 */
package com.dorbevan.tastytown.ui.goodday.contract

data class GoodDayActivity(
    val activityCode: String,
    val activityName: String,
    private val themeCode: String,
    private val sortOrder: Int,
    private val previewStartTime: String,
    val claimStartTime: String,
    val claimEndTime: String,
    private val phase: String,
    val claimed: Boolean,
    val canClaim: Boolean,
    val statusText: String,
    val cardStatusText: String,
    val amount: Long?,
    private val claimedAt: String?,
    val presentation: GoodDayPresentation
)
