/*
 * One benefit entry: its code, display texts and icon URL.
 */
package com.dorbevan.tastytown.ui.companion.state

data class CompanionBenefitOverviewUi(
    val benefitCode: String,
    val title: String,
    val description: String,
    val iconUrl: String
)
