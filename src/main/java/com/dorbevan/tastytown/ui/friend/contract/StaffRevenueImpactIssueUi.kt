/*
 * Holds the text for one revenue-impact issue shown to the user.
 */
package com.dorbevan.tastytown.ui.friend.contract

data class StaffRevenueImpactIssueUi(
    val title: String,
    val description: String,
    val suggestion: String
)
