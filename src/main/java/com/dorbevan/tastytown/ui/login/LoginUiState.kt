/*
 * Holds the read-only state of the login screen, covering credentials, field errors, guest entry,
 * registration and progress flags. Two flags are derived from the stored fields each time an
 * instance is built.
 */
package com.dorbevan.tastytown.ui.login

import androidx.compose.runtime.Immutable
import com.dorbevan.tastytown.ui.settings.state.AccountCancellationUiState

/**
 * Body properties are not constructor parameters, so copy() recomputes them and equals() ignores
 * them.
 */
@Immutable
data class LoginUiState(
    val cancellation: AccountCancellationUiState = AccountCancellationUiState(),
    val account: String = "",
    val password: String = "",
    val accountError: String? = null,
    val passwordError: String? = null,
    val rememberPassword: Boolean = false,
    val agreementAccepted: Boolean = false,
    val guestEntryMode: GuestEntryMode = GuestEntryMode.Trial,
    val isGuestEntrySubmitting: Boolean = false,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    val registerForm: RegisterFormUiState = RegisterFormUiState(),
    val isLoggingIn: Boolean = false,
    val isGuestEntryPreparing: Boolean = false,
    val showVersionUpdatePrompt: Boolean = false,
    val usesLegacyGuestEntryCopy: Boolean = false
) {
    /** True while a login, guest entry or registration is in progress, or once registration has succeeded. */
    val isAuthSubmitting: Boolean =
        isSubmitting || isGuestEntrySubmitting || registerForm.isSubmitting || registerForm.isSuccess

    /**
     * Example: registerForm.isSuccess alone makes isAuthSubmitting true, which disables submit;
     * isLoggingIn and isGuestEntryPreparing have no effect here.
     */
    val isSubmitEnabled: Boolean = !isAuthSubmitting
}
