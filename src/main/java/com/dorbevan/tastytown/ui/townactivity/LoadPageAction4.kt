/*
 * Wraps actions.loadPage in a no-argument callback; every invoke makes one call to it.
 */
package com.dorbevan.tastytown.ui.townactivity

import com.dorbevan.tastytown.ui.townactivity.actions.TownActivityActions

private class LoadPageAction4(
    private val actions: TownActivityActions,
) : () -> Unit {
    override fun invoke() {
        actions.loadPage()
    }
}
