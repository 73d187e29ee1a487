/*
 * Bundles what a white meal action returns: a toast, the updated meal and seat UI models, the
 * energy change with the current energy and limit, and an optional conflict.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.friend.state.FriendWhiteMealConflictUi
import com.dorbevan.tastytown.ui.friend.state.FriendWhiteMealUi
import com.dorbevan.tastytown.ui.home.shared.floor.contract.FloorSeatUi

data class FriendDetailWhiteMealActionData(
    val toast: String,
    val whiteMeal: FriendWhiteMealUi,
    val seat: FloorSeatUi,
    val energyDelta: Long,
    val energy: Long,
    val energyLimit: Long,
    val conflict: FriendWhiteMealConflictUi?,
)
