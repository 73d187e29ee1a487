/*
 * Immutable state of one reward's dialog: it starts loading with no detail, and keeps load and
 * claim errors in separate fields.
 */
package com.dorbevan.tastytown.ui.active.state

data class ActiveRewardDetailDialogUiState(
    val rewardCode: String,
    val loading: Boolean = true,
    val claiming: Boolean = false,
    val errorMessage: String = "",
    val claimErrorMessage: String = "",
    val detail: ActiveRewardDetailUi? = null
)
