/*
 * The benefits section's heading texts plus its ordered list of benefit entries.
 */
package com.dorbevan.tastytown.ui.companion.state

data class CompanionBenefitsUi(
    val title: String,
    val description: String,
    val activityDescription: String,
    val deliveryDescription: String,
    val benefits: List<CompanionBenefitOverviewUi>
)
