/*
 * Passes each registration email edit through to the view model as a callback.
 */
package com.dorbevan.tastytown.ui.login

internal class RegisterEmailChangeFunction(
    private val viewModel: LoginViewModel,
) : (String) -> Unit {
    override fun invoke(email: String) = viewModel.onRegisterEmailChange(email)
}
