/*
 * Groups revenue-impact issues under a title, summary and affected flag.
 */
package com.dorbevan.tastytown.ui.friend.contract

data class StaffRevenueImpactUi(
    val title: String,
    val summary: String,
    val affected: Boolean,
    val issues: List<StaffRevenueImpactIssueUi>
)
