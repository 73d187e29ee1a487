/*
 * Combines a friend's floor state with their white meal info so both arrive together for the
 * detail view.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.friend.state.FriendWhiteMealUi
import com.dorbevan.tastytown.ui.home.shared.floor.state.FloorState

data class FriendDetailFloorsData(
    val floorState: FloorState,
    val whiteMeal: FriendWhiteMealUi,
)
