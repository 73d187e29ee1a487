/*
 * Holds the available, claimable and in-progress task counts, each zero by default.
 */
package com.dorbevan.tastytown.ui.tasks.contract

data class TownTaskCountsUi(
    val available: Int = 0,
    val claimable: Int = 0,
    val inProgress: Int = 0
)
