/*
 * Wraps the view model's agreement-accepted handler so it can be passed as a Boolean callback.
 */
package com.dorbevan.tastytown.ui.login

internal class AgreementAcceptedFunction(
    private val viewModel: LoginViewModel,
) : (Boolean) -> Unit {
    override fun invoke(accepted: Boolean) = viewModel.onAgreementAcceptedChange(accepted)
}
