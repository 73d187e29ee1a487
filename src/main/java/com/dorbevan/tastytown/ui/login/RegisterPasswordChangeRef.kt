/*
 * Function object that passes each string it receives straight to the held view model's
 * onRegisterPasswordChange.
 */
package com.dorbevan.tastytown.ui.login

internal class RegisterPasswordChangeRef(private val receiver: LoginViewModel) : (String) -> Unit {
    override fun invoke(password: String) {
        receiver.onRegisterPasswordChange(password)
    }
}
