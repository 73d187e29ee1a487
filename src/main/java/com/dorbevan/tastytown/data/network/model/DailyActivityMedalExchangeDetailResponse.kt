/*
 * Decodes medal exchange details; every field has a default, so absent JSON keys become empty
 * strings, zero or no options.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class DailyActivityMedalExchangeDetailResponse(
    val title: String = "",
    val description: String = "",
    val iconUrl: String = "",
    val activityMedalBalance: Long = 0L,
    val options: List<DailyActivityExchangeResponse> = emptyList(),
)
