/*
 * Wraps a single PlayerClassroomJoinDialogUi value in its own data class.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.friend.state.PlayerClassroomJoinDialogUi

data class PlayerClassroomJoinDialogData(
    val dialog: PlayerClassroomJoinDialogUi,
)
