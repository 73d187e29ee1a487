/*
 * Holds the register form's inputs, flags and error messages. The error fields are set from
 * outside, while submit enablement is derived from the current inputs.
 */
package com.dorbevan.tastytown.ui.login

data class RegisterFormUiState(
    val email: String = "",
    val password: String = "",
    val confirmPassword: String = "",
    val isSubmitting: Boolean = false,
    val isSuccess: Boolean = false,
    val emailError: String? = null,
    val submitError: String? = null,
    val passwordError: String? = null,
    val confirmPasswordError: String? = null,
) {
    /**
     * Computed once per instance. The blank checks are needed because the resolvers return null
     * for blank fields.
     */
    val isSubmitEnabled: Boolean =
        !isSubmitting &&
            email.trim().isNotBlank() &&
            password.isNotBlank() &&
            confirmPassword.isNotBlank() &&
            resolveRegisterEmailError(email) == null &&
            resolveRegisterPasswordError(password) == null &&
            resolveRegisterConfirmPasswordError(password, confirmPassword) == null
}
