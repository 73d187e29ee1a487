/*
 * Holds one activity record decoded with kotlinx.serialization: schedule times as strings, claim
 * state, display texts and a nested presentation object.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only amount and claimedAt may be missing when decoding, and they then default to null; every
 * other property must be present.
 */
@Serializable
data class GoodDayActivityDto(
    val activityCode: String,
    val activityName: String,
    val themeCode: String,
    val sortOrder: Int,
    val previewStartTime: String,
    val claimStartTime: String,
    val claimEndTime: String,
    val phase: String,
    val claimed: Boolean,
    val canClaim: Boolean,
    val statusText: String,
    val cardStatusText: String,
    val amount: Long? = null,
    val claimedAt: String? = null,
    val presentation: GoodDayPresentationDto
)
