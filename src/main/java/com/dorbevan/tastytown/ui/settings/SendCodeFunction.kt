/*
 * Wraps actions.sendCode as a () -> Unit; each invocation forwards one sendCode call.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.AccountCancellationActions

private class SendCodeFunction(
    private val actions: AccountCancellationActions
) : () -> Unit {
    override fun invoke() = actions.sendCode()
}
