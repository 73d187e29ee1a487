/*
 * Exposes the view model's remember-password toggle as a Boolean callback.
 */
package com.dorbevan.tastytown.ui.login

internal class RememberPasswordFunction(
    private val viewModel: LoginViewModel,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) = viewModel.onRememberPasswordChange(checked)
}
