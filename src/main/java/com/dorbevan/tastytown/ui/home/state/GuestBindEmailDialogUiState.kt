/*
 * Holds the dialog form for binding an email: the email, verification code, password and
 * confirmation, a nullable error message for each, and the progress of sending the code.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.ui.settings.state.SettingsEmailCodeSendStatus

/**
 * The no-argument instance is the blank form, with every field empty, null, zero, false or Idle;
 * sendFeedback is paired with isSendFeedbackError.
 */
data class GuestBindEmailDialogUiState(
    val email: String = "",
    val verificationCode: String = "",
    val password: String = "",
    val confirmPassword: String = "",
    val emailError: String? = null,
    val codeError: String? = null,
    val passwordError: String? = null,
    val confirmPasswordError: String? = null,
    val sendStatus: SettingsEmailCodeSendStatus = SettingsEmailCodeSendStatus.Idle,
    val resendCountdownSeconds: Int = 0,
    val sendFeedback: String? = null,
    val isSendFeedbackError: Boolean = false,
    val isSubmitting: Boolean = false,
)
