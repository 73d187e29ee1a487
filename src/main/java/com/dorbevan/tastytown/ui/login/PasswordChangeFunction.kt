/*
 * Forwards each password edit to the view model's password handler.
 */
package com.dorbevan.tastytown.ui.login

internal class PasswordChangeFunction(
    private val viewModel: LoginViewModel,
) : (String) -> Unit {
    override fun invoke(password: String) = viewModel.onPasswordChange(password)
}
