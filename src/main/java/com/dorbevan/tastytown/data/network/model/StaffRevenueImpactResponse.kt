/*
 * Serializable staff revenue impact data; every field has a default, so fields missing from input
 * take those defaults.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffRevenueImpactResponse(
    val title: String = "",
    val summary: String = "",
    val affected: Boolean = false,
    val issues: List<StaffRevenueImpactIssueResponse> = emptyList(),
)
