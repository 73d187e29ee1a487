/*
 * Adapts actions.confirmation into a (String) -> Unit callback; each received string is forwarded
 * unchanged.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.AccountCancellationActions

private class ConfirmationFunction(
    private val actions: AccountCancellationActions
) : (String) -> Unit {
    override fun invoke(value: String) = actions.confirmation(value)
}
