/*
 * Adapts actions.onNavigateUp to a no-argument callback, calling it once per invocation.
 */
package com.dorbevan.tastytown.ui.townactivity

import com.dorbevan.tastytown.ui.townactivity.actions.TownActivityActions

private class NavigateUpAction2(
    private val actions: TownActivityActions,
) : () -> Unit {
    override fun invoke() {
        actions.onNavigateUp()
    }
}
