/*
 * Adapts actions.loadPage to a no-argument callback that forwards each call unchanged.
 */
package com.dorbevan.tastytown.ui.townactivity

import com.dorbevan.tastytown.ui.townactivity.actions.TownActivityActions

private class LoadPageAction2(
    private val actions: TownActivityActions,
) : () -> Unit {
    override fun invoke() {
        actions.loadPage()
    }
}
