/*
 * Describes one companion gift task decoded from network JSON.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so a missing JSON field makes decoding fail.
 */
@Serializable
data class DailyActivityCompanionGiftGuideResponse(
    val taskCode: String,
    val title: String,
    val description: String,
    val pointValue: Int,
    val activityDescription: String,
    val deliveryDescription: String,
    val benefits: List<CompanionBenefitOverviewResponse>,
)
