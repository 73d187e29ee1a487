/*
 * Pairs the friend cupboard screen state with stamina; the toast stays null unless one is given.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.friend.state.FriendCupboardUiState

data class FriendCupboardPageData(
    val uiState: FriendCupboardUiState,
    val stamina: Int,
    val toast: String? = null
)
