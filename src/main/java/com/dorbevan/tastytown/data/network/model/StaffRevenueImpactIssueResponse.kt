/*
 * Holds one issue's title, description and suggestion; each becomes empty when the JSON omits it.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffRevenueImpactIssueResponse(
    val title: String = "",
    val description: String = "",
    val suggestion: String = "",
)
