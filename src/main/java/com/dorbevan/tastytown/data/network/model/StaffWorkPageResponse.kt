/*
 * Describes the staff work page payload decoded by kotlinx.serialization; every field has a
 * default, so keys missing from the JSON still decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffWorkPageResponse(
    val marketWork: StaffWorkMarketResponse = StaffWorkMarketResponse(),
    val salaryTiers: List<StaffWorkSalaryTierResponse> = emptyList(),
    val systemWork: StaffSystemWorkResponse = StaffSystemWorkResponse(),
    val systemWorkTasks: List<StaffSystemWorkTaskResponse> = emptyList(),
    val submitReward: StaffWorkSubmitRewardResponse? = null
)
