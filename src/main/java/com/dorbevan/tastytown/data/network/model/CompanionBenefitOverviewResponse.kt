/*
 * Describes a benefit; only iconUrl has a default, empty when the field is absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CompanionBenefitOverviewResponse(
    val benefitCode: String,
    val title: String,
    val description: String,
    val iconUrl: String = "",
)
