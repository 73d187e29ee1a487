/*
 * Adapts actions.code into a (String) -> Unit callback that forwards every received string
 * unchanged.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.AccountCancellationActions

private class CodeFunction(
    private val actions: AccountCancellationActions
) : (String) -> Unit {
    override fun invoke(value: String) = actions.code(value)
}
