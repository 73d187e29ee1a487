/*
 * Form state for the reset-password dialog: three password inputs, each with its own nullable
 * error, plus a submit error and a submitting flag.
 */
package com.dorbevan.tastytown.ui.settings.state

data class SettingsResetPasswordDialogUiState(
    val oldPassword: String = "",
    val newPassword: String = "",
    val confirmPassword: String = "",
    val oldPasswordError: String? = null,
    val newPasswordError: String? = null,
    val confirmPasswordError: String? = null,
    val submitError: String? = null,
    val isSubmitting: Boolean = false
)
