/*
 * Adapts a LoginViewModel into a (String) -> Unit that forwards every value to
 * onRegisterConfirmPasswordChange.
 */
package com.dorbevan.tastytown.ui.login

internal class RegisterConfirmPasswordChangeRef(private val receiver: LoginViewModel) : (String) -> Unit {
    override fun invoke(password: String) {
        receiver.onRegisterConfirmPasswordChange(password)
    }
}
