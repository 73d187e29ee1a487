package com.dorbevan.tastytown.ui.home.state

data class EmailRequirementDialogUiState(
    val code: String,
    val message: String,
)
