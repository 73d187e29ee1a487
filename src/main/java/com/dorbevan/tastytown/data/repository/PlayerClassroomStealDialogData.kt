/*
 * Wraps a single steal-dialog UI state as one repository result.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.friend.state.PlayerClassroomStealDialogUi

internal data class PlayerClassroomStealDialogData(
    val dialog: PlayerClassroomStealDialogUi,
)
