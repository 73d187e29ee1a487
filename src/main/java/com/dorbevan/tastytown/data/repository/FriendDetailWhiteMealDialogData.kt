/*
 * Pairs a white meal UI model with a white meal dialog UI model so both travel as one value.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.friend.state.FriendWhiteMealDialogUi
import com.dorbevan.tastytown.ui.friend.state.FriendWhiteMealUi

data class FriendDetailWhiteMealDialogData(
    val whiteMeal: FriendWhiteMealUi,
    val dialog: FriendWhiteMealDialogUi,
)
