package com.dorbevan.tastytown.ui.home.state

/**
 * The dialog shown when the server asks for a verified email before an action; code and message
 * come from the server.
 */
data class EmailRequirementDialogUiState(
    val code: String,
    val message: String,
)
