/*
 * Serializable network response holding an activity medal balance, message texts and a list of
 * exchange options.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding still succeeds when a key is missing from the payload.
 */
@Serializable
data class DailyActivityMedalExchangeResponse(
    val message: String = "",
    val activityMedalBalance: Long = 0L,
    val description: String = "",
    val options: List<DailyActivityExchangeResponse> = emptyList()
)
