/*
 * Wraps actions.loadPage as a no-argument callback; each invocation forwards one call to it.
 */
package com.dorbevan.tastytown.ui.townactivity

import com.dorbevan.tastytown.ui.townactivity.actions.TownActivityActions

private class LoadPageAction(
    private val actions: TownActivityActions,
) : () -> Unit {
    override fun invoke() {
        actions.loadPage()
    }
}
