/*
 * Carries one battle period decoded by kotlinx.serialization, with its times kept as unparsed
 * strings.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No field has a default, so JSON that lacks any of these keys fails to decode.
 */
@Serializable
data class FoodBattlePeriodDto(
    val periodId: Long,
    val periodNo: Long,
    val periodName: String,
    val signupStartTime: String,
    val signupEndTime: String,
    val status: String,
    val signupOpen: Boolean,
    val statusText: String,
    val resultPublishTimeText: String,
    val countdownTargetTime: String,
    val countdownPrefix: String,
    val nextRefreshTime: String,
    val signupEnded: Boolean,
)
