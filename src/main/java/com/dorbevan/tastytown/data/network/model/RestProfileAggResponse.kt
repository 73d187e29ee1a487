/*
 * Holds one decoded response that bundles a home layout string with global, restaurant profile,
 * specialty, facility-slot and daily-activity sections.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only homeLayout lacks a default, so decoding fails when it is missing, while any other absent
 * key falls back to a default instance or an empty list.
 */
@Serializable
data class RestProfileAggResponse(
    val homeLayout: String,
    val global: GlobalProfileResponse = GlobalProfileResponse(),
    val restProfile: RestProfileResponse = RestProfileResponse(),
    val specialty: SpecialtyProfileResponse = SpecialtyProfileResponse(),
    val facilities: List<FacilitySlotResponse> = emptyList(),
    val dailyActivity: DailyActivitySummaryResponse = DailyActivitySummaryResponse()
)
