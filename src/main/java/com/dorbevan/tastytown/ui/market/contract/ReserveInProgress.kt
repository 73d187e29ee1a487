/*
 * Describes one reservation still running, identified by its id, with the minutes it has left.
 */
package com.dorbevan.tastytown.ui.market.contract

data class ReserveInProgress(
    val id: Long,
    private val foodCode: String,
    val foodName: String,
    val foodLevel: Int,
    val remainMinutes: Long,
    val iconUrl: String,
    val iconCode: String
)
