/*
 * Wraps actions.refresh as a () -> Unit, so each invocation calls it once.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.AccountCancellationActions

private class RefreshAccountAction(
    private val actions: AccountCancellationActions
) : () -> Unit {
    override fun invoke() = actions.refresh()
}
