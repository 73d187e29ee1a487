/*
 * Returns what driving a cockroach away yields: a toast, the updated floor seat, and the list of
 * cleanup rewards.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.model.CockroachCleanupRewardResponse
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatUi

data class FriendDetailDriveRoachAwayData(
    val toast: String,
    val seat: FloorSeatUi,
    val rewards: List<CockroachCleanupRewardResponse>,
)
