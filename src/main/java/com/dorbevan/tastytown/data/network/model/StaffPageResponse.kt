/*
 * Holds the staff page payload; the defaults let kotlinx.serialization decode JSON that lacks any
 * field into empty sections.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffPageResponse(
    val overview: StaffOverviewResponse = StaffOverviewResponse(),
    val bonus: StaffBonusResponse = StaffBonusResponse(),
    val staffList: List<StaffRowResponse> = emptyList(),
)
