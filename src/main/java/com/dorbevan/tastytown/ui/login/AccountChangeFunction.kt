/*
 * Forwards each account string edit to the view model's account handler as a plain callback.
 */
package com.dorbevan.tastytown.ui.login

internal class AccountChangeFunction(
    private val viewModel: LoginViewModel,
) : (String) -> Unit {
    override fun invoke(account: String) = viewModel.onAccountChange(account)
}
