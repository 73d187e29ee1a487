/*
 * Exposes actions.loadPage as a no-argument callback, calling it once per invocation.
 */
package com.dorbevan.tastytown.ui.townactivity

import com.dorbevan.tastytown.ui.townactivity.actions.TownActivityActions

private class LoadPageAction3(
    private val actions: TownActivityActions,
) : () -> Unit {
    override fun invoke() {
        actions.loadPage()
    }
}
